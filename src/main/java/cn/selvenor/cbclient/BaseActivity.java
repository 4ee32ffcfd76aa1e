package cn.selvenor.cbclient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.ViewUtils;

import java.util.regex.Pattern;

/**
 * Activity的基类：onCreate注入@ContentView/@ViewInject/@OnClick，然后调用init()、selfadaption()和loadData()。
 */
public abstract class BaseActivity extends FragmentActivity {
	protected DimensUitl dimenUtil;
	private Camera flashCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		ViewUtils.inject(this);
		dimenUtil = new DimensUitl();
		init(savedInstanceState);
		selfadaption(dimenUtil);
		loadData();
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public abstract void init(Bundle savedInstanceState);

	public void loadData() {
	}

	public void selfadaption(DimensUitl dimenUtil) {
	}

	public static void ShowToast(String text) {
		Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void ShowToast(int resId) {
		Toast.makeText(App.getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	/** @param style 进度条样式（ProgressDialog.STYLE_*） */
	public static ProgressDialog initProgressDialog(Context context, int style, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(style);
		dialog.setMessage(message);
		return dialog;
	}

	public Dialog initDialog(Context context, int style, int layout) {
		return createDialog(context, style, layout);
	}

	static Dialog createDialog(Context context, int style, int layout) {
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(layout);
		return dialog;
	}

	/** 结束所有Activity */
	public void finshAllActivity() {
		AppManager.getAppManager().finishAllActivity();
	}

	public String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	private DisplayMetrics getMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public int getWindowWidth() {
		return getMetrics().widthPixels;
	}

	public float getWindowWith() {
		return getMetrics().widthPixels;
	}

	public int getWindowHeight() {
		return getMetrics().heightPixels;
	}

	/** 手机号：1开头的11位数字 */
	public boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/** 打开闪光灯（未给出相机时自行打开），失败返回false */
	public boolean startFlashlight(Camera camera, Camera.Parameters parameters) {
		Camera opened = null;
		try {
			if (camera == null) {
				camera = Camera.open();
				opened = camera;
			}
			if (parameters == null) {
				parameters = camera.getParameters();
			}
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			camera.startPreview();
			flashCamera = camera;
			return true;
		} catch (RuntimeException e) {
			if (opened != null) {
				opened.release();
			}
			return false;
		}
	}

	public void stopFlashlight() {
		if (flashCamera != null) {
			flashCamera.stopPreview();
			flashCamera.release();
			flashCamera = null;
		}
	}
}
