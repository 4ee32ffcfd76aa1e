/*
 * Shows a web page inside a tab. init sets the title, sets up a WebView with JavaScript on and a
 * progress bar that follows the page load, then loads the club address.
 */
package cn.selvenor.cbclient.core.home.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.Constants;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The community tab (社区) of the home screen: the club web site in a WebView.
 */
public class CommunityWebFragment extends BaseFragment {

	@ViewInject(R.id.title_community)
	TitleBarView title;
	@ViewInject(R.id.webView)
	WebView mWebView;
	@ViewInject(R.id.progressBar)
	ProgressBar mProgressBar;

	@Override
	public View getView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.community_web, null);
	}

	@Override
	public void init() {
		title.setTvCenterText("社区");
		// WebChromeClient reports progress from 0 to 100, so a max of 100 lets newProgress be
		// passed straight to the bar.
		mProgressBar.setMax(100);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the tab.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar hides only at exactly 100. For example, 60 shows it 60% full and 100
				// hides it, and a later load reporting less than 100 shows it again.
				mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		mWebView.loadUrl(Constants.URL_CHEBAO_CLUB);
	}
}
