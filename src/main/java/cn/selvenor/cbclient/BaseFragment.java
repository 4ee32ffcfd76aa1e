package cn.selvenor.cbclient;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.ViewUtils;

/**
 * Fragment的基类：onCreateView取子类的getView(inflater)，注入视图后调用init()、selfadaption()和loadData()。
 */
public abstract class BaseFragment extends Fragment {
	protected DimensUitl dimenUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getView(inflater);
		ViewUtils.inject(this, view);
		dimenUtil = new DimensUitl();
		init();
		selfadaption(dimenUtil);
		loadData();
		return view;
	}

	public abstract View getView(LayoutInflater inflater);

	public abstract void init();

	public void loadData() {
	}

	public void selfadaption(DimensUitl dimenUtil) {
	}

	public Context getContext() {
		return getActivity();
	}

	public void ShowToast(String text) {
		BaseActivity.ShowToast(text);
	}

	public void ShowToast(int resId) {
		BaseActivity.ShowToast(resId);
	}

	public Dialog initDialog(Context context, int style, int layout) {
		return BaseActivity.createDialog(context, style, layout);
	}
}
