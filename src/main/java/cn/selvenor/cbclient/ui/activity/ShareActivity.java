/*
 * Shows a result screen after a check or a gift exchange and lets the user share one fixed message
 * to WeChat or Sina Weibo. loadData reads the int extra "type" to set the title, the bottom
 * button's text and action, and which content block is visible. init hides the third-party share
 * row and keeps the saved-state bundle for later Weibo use. A Weibo share creates and registers
 * the share API on each tap. The Weibo client's reply comes back through onNewIntent and is turned
 * into a toast by onResponse.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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
 * 分享
 */
@ContentView(R.layout.activity_share)
public class ShareActivity extends BaseActivity implements IWeiboHandler.Response {

	@ViewInject(R.id.title_share)
	TitleBarView title;
	@ViewInject(R.id.ly_share_exchange)
	LinearLayout ly_share_exchange;
	@ViewInject(R.id.ly_share_detection)
	LinearLayout ly_share_detection;
	@ViewInject(R.id.ly_share_3rd_party)
	LinearLayout ly_share_3rd_party;
	@ViewInject(R.id.btn_share)
	Button btn_share;

	Intent intent;
	Bundle bundle;

	SharedWeiChatUtil sharedWeiChatUtil = new SharedWeiChatUtil();
	/**
	 * The same text is sent to all three share targets.
	 */
	private String ShareString = "「开一天车，奖一天钱」我用车宝安全开车XX天，免费换到了一个礼品，大家也来免费申领个车宝感受下吧！http://www.carapp.example」";

	/**
	 * One handler serves the three share entries; the first argument to wechatShare picks the
	 * WeChat target, as the comments below note.
	 */
	@OnClick({ R.id.tv_share_friend, R.id.tv_share_weixing, R.id.tv_share_sina })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_friend:
			// 分享朋友圈
			sharedWeiChatUtil.wechatShare(1, ShareString, "来自车宝");
			break;
		case R.id.tv_share_weixing:
			// 分享微信好友
			sharedWeiChatUtil.wechatShare(0, ShareString, "来自车宝");
			break;
		case R.id.tv_share_sina:
			// 新浪微博分享
			{
				// The API is rebuilt and registered again on every tap, using the bundle kept by
				// init so that a recreated activity also handles a pending Weibo response.
				initWeibo(savedInstanceState);

				try {
					// Nothing is sent unless the check passes; if it throws, the exception's
					// message is shown as a toast.
					if (mWeiboShareAPI.checkEnvironment(true)) {
						ShareSinaUtil weiboUtil = new ShareSinaUtil(mWeiboShareAPI);
						weiboUtil.sendMessage(ShareString, null);
					}
				} catch (WeiboShareException e) {
					e.printStackTrace();
					ShowToast(e.getMessage());
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		// The row is hidden for every type, and loadData never shows it again.
		ly_share_3rd_party.setVisibility(View.GONE);
		// Kept for initWeibo, which runs later from a click rather than during init.
		this.savedInstanceState = savedInstanceState;

	}

	private void initTitleBar() {
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void loadData() {
		super.loadData();

		// Bundle.getInt returns 0 for a missing key, so an absent "type" behaves like type 0. Type
		// 0 keeps the layout's default blocks and the button only closes. Type 1 shows the
		// exchange block, hides the detection block, and the button opens the order screen and
		// then closes this one. Any other value leaves the title and button as they are.
		intent = getIntent();
		if (null != intent) {
			bundle = intent.getExtras();
			int type = bundle.getInt("type");
			switch (type) {
			case 0:// 检测结果
				title.setTvCenterText("检测结果");
				btn_share.setText("完成");
				btn_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
			case 1:
				title.setTvCenterText("兑换礼品");
				btn_share.setText(R.string.check_order);
				ly_share_exchange.setVisibility(View.VISIBLE);
				ly_share_detection.setVisibility(View.GONE);
				btn_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ShareActivity.this, OrderActivity.class));
						finish();
					}
				});
				break;

			default:
				break;
			}
		}
	}

	// ---------------------------------------------------------------

	Bundle savedInstanceState;
	private IWeiboShareAPI mWeiboShareAPI = null;

	private void initWeibo(Bundle savedInstanceState) {
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();

		if (savedInstanceState != null) {
			// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉），需要调用此方法
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A response can arrive before any share tap in this instance, so the API is created
		// first; passing null skips the saved-state branch.
		if (mWeiboShareAPI == null) {
			initWeibo(null);
		}
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 map to success, cancel and failure toasts; any other code shows
		// nothing.
		switch (baseResp.errCode) {
		case 0:
			ShowToast(R.string.weibosdk_demo_toast_share_success);
			break;
		case 1:
			ShowToast(R.string.weibosdk_demo_toast_share_canceled);
			break;
		case 2:
			ShowToast(getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg);
			break;
		}
	}

}
