package cn.selvenor.cbclient.core;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Shows the web page given in the "url" extra under the title given in the "title" extra (rules,
 * notices, agreements).
 */
@ContentView(R.layout.activity_webview)
public class WebviewActivity extends BaseActivity {

	@ViewInject(R.id.title_webview)
	TitleBarView title;
	@ViewInject(R.id.webView)
	WebView mWebView;
	@ViewInject(R.id.progressBar)
	ProgressBar mProgressBar;

	@Override
	public void init(Bundle savedInstanceState) {
		title.setTvCenterText(getIntent().getStringExtra("title"));
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mProgressBar.setMax(100);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack())
			mWebView.goBack();
		else
			super.onBackPressed();
	}
}
