/*
 * Shows a fixed web page about the safe-driving reward agreement in a WebView, with zoom and
 * JavaScript on. A progress bar tracks loading, links open inside the same view, and the back key
 * walks the page history before leaving the screen.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.community_web)
public class DeductionPolicyWebActivity extends BaseActivity {

	@ViewInject(R.id.title_community)
	TitleBarView title;

	@ViewInject(R.id.webView)
	WebView mWebView;

	@ViewInject(R.id.progressBar)
	ProgressBar mProgressBar;

	/**
	 * The only page this screen loads; init passes it to loadUrl.
	 */
	private String url = "http://www.vehicle-service.example/index.php/Content/sArticle/said/170";

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		// initWebView configures the injected WebView and returns that same instance.
		mWebView = initWebView(R.id.community_webview);
		mWebView.loadUrl(url);
	}

	/**
	 * 初始化标题栏 组建
	 */
	private void initTitleBar() {
		title.setTvCenterText("安全驾驶奖励协议");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	protected WebView initWebView(int webViewContainerId) {

		mProgressBar.setMax(100);

		mWebView.canGoBack();
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each followed link in this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden at 100 and shown again on the next page load, so it shows once per page.
				if (newProgress == 100) {

					mProgressBar.setVisibility(View.GONE);
				} else {
					if (mProgressBar.getVisibility() != View.VISIBLE) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}
			}
		});

		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on key-down goes back in the WebView history when possible; otherwise false
				// lets the activity handle back and close.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mWebView.canGoBack()) {
							mWebView.goBack(); // goBack()表示返回WebView的上一页面
							return true;
						}
					}
				}
				return false;
			}
		});
		return mWebView;
	}
}
