/*
 * Shows the signed-in user's name and email and routes taps on the "my info" rows. Avatar and
 * industry panels toggle in place and are never open at the same time. Name, address and password
 * rows open other screens, the password row going through a dialog first. Camera or album results
 * go on to PhotoPreviewActivity. The password dialog is built in selfadaption and only reused by
 * onClick, so selfadaption has to run before the password row is tapped.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.ui.view.IndustryPicker;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.CameraUtil;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_my_info)
public class MyInfoActivity extends BaseActivity {

	/**
	 * Shared by every branch that starts an activity, including the dialog's confirm handler and
	 * onActivityResult; each use overwrites it before starting.
	 */
	private Intent intent;
	private Bundle budle;

	// 显示对应用户名
	@ViewInject(R.id.tv_info_name)
	TextView tv_info_name;
	// 显示对应用户邮箱
	@ViewInject(R.id.tv_info_email)
	TextView tv_info_email;

	// 头标栏
	@ViewInject(R.id.title_my_info)
	TitleBarView title;

	// 头像选择
	@ViewInject(R.id.ly_my_info_set_head)
	LinearLayout ly_set_head;

	// 专业选择
	private static final int REQEST_CODE_CAMERA = 100;
	/**
	 * These two codes are the only way onActivityResult tells a camera result from an album
	 * result, so they must stay distinct.
	 */
	private static final int REQEST_CODE_ALBUM = 101;
	/**
	 * Injected from the same view id as reLayout below, so both fields name one picker: init
	 * attaches the selection listener here, while the show and hide toggles go through reLayout.
	 */
	@ViewInject(R.id.ly_my_set_industry)
	IndustryPicker cityPicker;

	@ViewInject(R.id.ly_my_info_industry_textview)
	TextView industry_tv;

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		// Built once and kept, so later taps on the password row reuse this dialog and its
		// EditText rather than inflating new ones.
		setPwdDialog = super.initDialog(this, R.style.MyDialog,
				R.layout.dialog_setpwd);
		// 得到对话框中的控件并设置自适应
		et_dialog_setpwd = (EditText) setPwdDialog
				.findViewById(R.id.et_dialog_setpwd);
		et_dialog_setpwd.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				et_dialog_setpwd, 0.08));
		// 设置对话框在我的信息界面自适应
		dimenUtil.setDialogWidth(setPwdDialog, (int) (App.windowsWidth * 0.9));
		// Dialog size is a fraction of the screen: on a 1080 x 1920 screen it becomes 972 wide and
		// 1344 high.
		dimenUtil.setDialogHeight(setPwdDialog, (int) (App.windowsHeight * 0.7));
	}

	@OnClick({ R.id.ly_my_info_head, R.id.tv_info_camera, R.id.tv_info_album,
			R.id.tv_info_cancel, R.id.ly_info_name, R.id.ly_info_passwd,
			R.id.ly_info_address, R.id.ly_my_info_industry })
	public void onClick(View v) {
		// Camera, album and name branches start new screens; the head, cancel and industry
		// branches only change panel visibility.
		switch (v.getId()) {
		// 当头像布局被点击是弹出/隐藏头像布局（内设照相和相册两按钮）
		case R.id.ly_my_info_head:
			showHead();
			break;
		// 启动相机
		case R.id.tv_info_camera:
			intent = CameraUtil.getCameraIntent();
			startActivityForResult(intent, REQEST_CODE_CAMERA);
			break;
		// 启动相册
		case R.id.tv_info_album:
			intent = CameraUtil.getAlbumIntent();
			startActivityForResult(intent, REQEST_CODE_ALBUM);
			break;
		// 取消头像选择
		case R.id.tv_info_cancel:
			showHead();
			break;
		// 当姓名布局被点击时启动姓名修改界面
		case R.id.ly_info_name:
			intent = new Intent(MyInfoActivity.this, EditActivity.class);
			// EditActivity reads type 1 as the name edit, with the title and value strings as its
			// labels.
			budle = new Bundle();
			// 传入1表示修改姓名
			budle.putInt("type", 1);
			budle.putString("title", "修改姓名");
			budle.putString("value", "姓名");
			intent.putExtras(budle);
			startActivity(intent);
			break;
		// 当密码布局被点击的时候弹出设置密码是否保密的对话框
		case R.id.ly_info_passwd:
			// 设置保密的点击事件，点击之后跳转到设置密码的界面
			setPwdDialog.findViewById(R.id.tv_dialog_setpwd_affirm)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Shows the typed text as a toast, then opens SetPasswdActivity and
							// closes the dialog; setOnClickListener replaces the earlier listener,
							// so reopening the dialog does not stack handlers.
							ShowToast(et_dialog_setpwd.getText().toString());
							intent = new Intent(MyInfoActivity.this,
									SetPasswdActivity.class);
							startActivity(intent);
							setPwdDialog.cancel();
						}
					});
			// 设置不保密的点击事件，点击之后取消对话框
			setPwdDialog.findViewById(R.id.tv_dialog_setpwd_cancel)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setPwdDialog.cancel();
						}
					});
			setPwdDialog.show();
			break;
		// 当地址布局被点击的时候启动地址编辑界面即切换界面
		case R.id.ly_info_address:
			intent = new Intent(MyInfoActivity.this, EditAddressActivity.class);
			startActivity(intent);
			break;

		// 设置专业
		case R.id.ly_my_info_industry:
			showIndustryPicker();
			break;
		}
	}

	// IndustryPicker为我的信息界面的控件区域，点击专业部分文本之后该控件显示在界面
	@ViewInject(R.id.ly_my_set_industry)
	IndustryPicker reLayout;
	private Dialog setPwdDialog;
	private EditText et_dialog_setpwd;

	/**
	 * Toggles the industry picker, and hides the avatar panel when the picker opens, so only one
	 * panel is ever shown.
	 */
	public void showIndustryPicker() {
		if (reLayout.getVisibility() == View.VISIBLE) {
			reLayout.setVisibility(View.GONE);
		} else {
			reLayout.setVisibility(View.VISIBLE);
			if (ly_set_head.getVisibility() == View.VISIBLE) {
				ly_set_head.setVisibility(View.GONE);
			}
		}
	}

	public void showHead() {
		if (ly_set_head.getVisibility() == View.VISIBLE) {
			ly_set_head.setVisibility(View.GONE);
		} else {
			ly_set_head.setVisibility(View.VISIBLE);
			if (reLayout.getVisibility() == View.VISIBLE) {
				reLayout.setVisibility(View.GONE);
			}
		}
	}

	ResultsLogin rLogin;

	@Override
	public void loadData() {

		// 取得rLogin对象
		rLogin = App.rLogin;
		// With no login result stored, both text views keep whatever the layout put in them.
		if (rLogin != null) {

			// 显示用户名
			tv_info_name.setText(rLogin.getName() + "\t");

			// 显示用户邮箱
			tv_info_email.setText(rLogin.getMail() + "\t");
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();

		// 获得专业的文本
		cityPicker
				.setOnSelectingListener(new IndustryPicker.OnSelectingListener() {
					@Override
					public void selected(boolean selected, String province_name) {
						// Only the picked name is shown; the selected flag is not checked.
						industry_tv.setText(province_name);
					}
				});
	}

	private void initTitleBar() {
		title.setImgLeftResource(R.drawable.back);
		title.setTvCenterText("我的信息");
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture or pick is dropped without opening the preview.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQEST_CODE_CAMERA:
			intent = new Intent(MyInfoActivity.this,
					PhotoPreviewActivity.class);
			if (data != null) {
				// The camera result is forwarded whole, with all its extras copied onto the
				// preview intent.
				intent.putExtras(data);
			}
			startActivity(intent);
			break;

		case REQEST_CODE_ALBUM:
			intent = new Intent(MyInfoActivity.this,
					PhotoPreviewActivity.class);
			if (data != null) {
				// The album result forwards only the picked item's URI, as the preview intent's
				// data.
				intent.setData(data.getData());
			}
			startActivity(intent);
			break;

		}
	}
}
