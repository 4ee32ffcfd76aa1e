/*
 * Shows a car-condition check result passed in as string extras, opens a per-system detail screen
 * for any of four systems, and shares a fixed text to WeChat or Sina Weibo. init fills the title
 * bar and then refreshView reads the extras once. Row clicks start CheckDetailActivity with a
 * topic number from 1 to 4 and the test time. The Weibo API object is created on each Weibo share
 * click. Replies from the Weibo client come back through onNewIntent into onResponse, which shows
 * a toast.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.ShareSinaUtil;
import cn.selvenor.cbclient.util.SharedWeiChatUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * @description 车况检测结果的展示页面
 */
@ContentView(R.layout.activity_car_condition_check)
public class CarConditionCheckActivity extends BaseActivity implements
		IWeiboHandler.Response {

	/**
	 * Kept from init so that a later Weibo share click can pass it to initWeibo, which handles a
	 * pending Weibo reply only when this is non-null.
	 */
	Bundle savedInstanceState;
	@ViewInject(R.id.title_car_condition_check)
	TitleBarView title;
	// 车况点数
	@ViewInject(R.id.tv_car_condition_result)
	TextView checkResult;
	// 检测结果提醒
	@ViewInject(R.id.tv_car_condition_remind)
	TextView checkResultRemind;
	// 检测时间提醒
	@ViewInject(R.id.tv_check_time)
	TextView checkTime;
	// 动力系统
	@ViewInject(R.id.ly_power_system)
	View powerSystem;
	// 故障系统
	@ViewInject(R.id.ly_system_failure)
	View systemFailure;
	// ABS 系统
	@ViewInject(R.id.ly_system_abs)
	View systemABS;
	// 其他系统
	@ViewInject(R.id.ly_system_other)
	View systemOther;
	// 检测结果
	@ViewInject(R.id.power_system_icon)
	ImageView powerSystemIcon;
	@ViewInject(R.id.system_failure_icon)
	ImageView systemFailureIcon;
	@ViewInject(R.id.system_abs_icon)
	ImageView systemABSIcon;
	@ViewInject(R.id.system_other_icon)
	ImageView systemOtherIcon;

	/**
	 * Shared by both WeChat buttons; only the first argument of wechatShare differs between them.
	 */
	SharedWeiChatUtil sharedWeiChatUtil = new SharedWeiChatUtil();
	/**
	 * The same text is sent to all three share targets.
	 */
	private String ShareString = "车况检测结果分享";
    //新浪微博 分享相关
	private IWeiboShareAPI mWeiboShareAPI = null;
	
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();

		this.savedInstanceState = savedInstanceState;
		// The extras must hold "point", "powcou", "syscou", "ABScou", "othercou" and "igntime" as
		// strings; the numeric ones are read with Integer.parseInt.
		refreshView(getIntent().getExtras());
	}

	private void initTitleBar() {
		title.setTvCenterText("车况检测");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Score colour bands: 80 and above is blue, 40 to 79 is orange and below 40 is red. For
	 * example, "65" gives an orange circle with the text "65分".
	 */
	private void refreshView(Bundle bundle) {
		// 车况点数
		if (Integer.parseInt(bundle.getString("point")) >= 80) {
			checkResult.setBackgroundResource(R.drawable.fault_circle_blue);
		} else if (Integer.parseInt(bundle.getString("point")) >= 40) {
			checkResult.setBackgroundResource(R.drawable.fault_circle_orange);
		} else {
			checkResult.setBackgroundResource(R.drawable.fault_circle_red);
		}
		checkResult.setText(bundle.getString("point") + "分");

		// 先显示正常，然后以次判断
		powerSystemIcon.setImageResource(R.drawable.car_condition_ok);
		systemFailureIcon.setImageResource(R.drawable.car_condition_ok);
		systemABSIcon.setImageResource(R.drawable.car_condition_ok);
		systemOtherIcon.setImageResource(R.drawable.car_condition_ok);
		// Each count is checked on its own, so several icons can switch to the bad image at once.
		// For example, powcou "2" and ABScou "1" mark two rows.
		if (Integer.parseInt(bundle.getString("powcou")) > 0) {
			powerSystemIcon.setImageResource(R.drawable.car_condition_bad);
		}
		if (Integer.parseInt(bundle.getString("syscou")) > 0) {
			systemFailureIcon.setImageResource(R.drawable.car_condition_bad);
		}
		if (Integer.parseInt(bundle.getString("ABScou")) > 0) {
			systemABSIcon.setImageResource(R.drawable.car_condition_bad);
		}
		if (Integer.parseInt(bundle.getString("othercou")) > 0) {
			systemOtherIcon.setImageResource(R.drawable.car_condition_bad);
		}

		// 检测结果提醒
		if (bundle.getString("powcou").equals("0")
				&& bundle.getString("syscou").equals("0")
				&& bundle.getString("ABScou").equals("0")
				&& bundle.getString("othercou").equals("0")) {
			// Reached only when each of the four count strings equals "0" exactly.
			checkResultRemind.setText("您的爱车检测一切正常，您可以安全驾驶");
		} else {
			checkResultRemind.setText("您的爱车存在故障，建议立刻送车检修");
		}
		// igntime is only displayed; the detail screens get the separate "testtime" extra instead.
		checkTime.setText("当前车况信息产生时间：" + bundle.getString("igntime")
				+ " " + "如果时间离您的当前点火时间超过2分钟，请重新发动车辆，待车宝蓝灯常亮并伴有闪烁后重新检测。");
	}

	@OnClick({ R.id.ly_power_system, R.id.ly_system_failure,
			R.id.ly_system_abs, R.id.ly_system_other, R.id.tv_share_friend,
			R.id.tv_share_weixing, R.id.tv_share_sina })
	public void onClick(View v) {
		// The topic sent to CheckDetailActivity is 1 for power, 2 for failure, 3 for ABS and 4 for
		// other. CheckDetailActivity turns it back into a title and a server query.
		switch (v.getId()) {
		case R.id.ly_power_system:
			Intent powerSystemIntent = new Intent(getApplicationContext(),
					CheckDetailActivity.class);
			// topic 故障类型传值 点击power系统时 传值 1，以此类推
			powerSystemIntent.putExtra("topic", 1);
			powerSystemIntent.putExtra("testtime", getIntent().getExtras()
					.getString("testtime"));
			startActivity(powerSystemIntent);
			break;
		case R.id.ly_system_failure:
			Intent systemFailueIntent = new Intent(getApplicationContext(),
					CheckDetailActivity.class);
			systemFailueIntent.putExtra("topic", 2);
			systemFailueIntent.putExtra("testtime", getIntent().getExtras()
					.getString("testtime"));
			startActivity(systemFailueIntent);
			break;
		case R.id.ly_system_abs:
			Intent systemABSIntent = new Intent(getApplicationContext(),
					CheckDetailActivity.class);
			systemABSIntent.putExtra("topic", 3);
			systemABSIntent.putExtra("testtime", getIntent().getExtras()
					.getString("testtime"));
			startActivity(systemABSIntent);
			break;
		case R.id.ly_system_other:
			Intent systemOtherIntent = new Intent(getApplicationContext(),
					CheckDetailActivity.class);
			systemOtherIntent.putExtra("topic", 4);
			systemOtherIntent.putExtra("testtime", getIntent().getExtras()
					.getString("testtime"));
			startActivity(systemOtherIntent);
			break;

		case R.id.tv_share_friend:
			// The friend button passes 1 and the WeChat button passes 0; everything else in the
			// call is the same.
			sharedWeiChatUtil.wechatShare(1, ShareString, "来自车宝");
			break;
		case R.id.tv_share_weixing:
			sharedWeiChatUtil.wechatShare(0, ShareString, "来自车宝");
			break;
		case R.id.tv_share_sina:
			// A new API instance is built and registered on every click before the environment
			// check.
			initWeibo(savedInstanceState);
			try {
				// checkEnvironment(true) can throw WeiboShareException; the catch shows its
				// message as a toast instead of sending.
				if (mWeiboShareAPI.checkEnvironment(true)) {
					ShareSinaUtil util = new ShareSinaUtil(mWeiboShareAPI);
					util.sendMessage(ShareString, null);
				}
			} catch (WeiboShareException e) {
				e.printStackTrace();
				ShowToast(e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	//新浪微博 分享相关方法
	private void initWeibo(Bundle savedInstanceState) {
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY");
		// 获取微博客户端相关信息，如是否安装、支持 SDK 的版本
		mWeiboShareAPI.registerApp();
		// A non-null saved state means the activity was recreated, so the launching intent may
		// carry a Weibo reply to dispatch to onResponse.
		if (savedInstanceState != null) {
			// 从第三方跳转过来的处理
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reply can arrive before any share click in this instance; initWeibo(null) builds the
		// API without re-handling getIntent(), and the reply is then handled from the new intent.
		if (mWeiboShareAPI == null) {
			initWeibo(null);
		}
		// 从第三方跳转过来的处理
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0 means success, 1 means cancelled and 2 means failed with the SDK message added; any
		// other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			ShowToast(R.string.weibosdk_demo_toast_share_success);
			break;
		case 1:
			ShowToast(R.string.weibosdk_demo_toast_share_canceled);
			break;
		case 2:
			ShowToast(getString(R.string.weibosdk_demo_toast_share_failed)
					+ "Error Message: " + baseResp.errMsg);
			break;
		}
	}
}
