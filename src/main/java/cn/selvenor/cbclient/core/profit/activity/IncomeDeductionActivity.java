/*
 * Loads a server page into a WebView, passing the login token and "android" as an encoded JSON
 * query value. Links on the same host stay inside the WebView, and any other link is handed to the
 * system with ACTION_VIEW. The progress bar follows the loading progress, and the back key walks
 * the WebView's history first. CBClientJsApi is exposed to page scripts as "Android". init must
 * obtain mJSApi before initWebView, because initWebView registers it.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.CBClientJsApi;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.community_web)
public class IncomeDeductionActivity extends BaseActivity {

    @ViewInject(R.id.title_community)
    TitleBarView title;

    @ViewInject(R.id.webView)
    WebView mWebView;
    @ViewInject(R.id.progressBar)
    ProgressBar mProgressBar;
    private CBClientJsApi mJSApi;

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
        // This has to be assigned before initWebView runs, because addJavascriptInterface
        // registers this field.
        mJSApi = CBClientJsApi.getInstance(this);
        // 初始化WebView
        mWebView = initWebView(R.id.community_webview);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", "1");
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uri.encode percent-escapes the JSON so it stays a single query value; for example,
        // braces and quotes become %7B and %22.
        mWebView.loadUrl("http://www.carservice.example/?m=ApiForApp&a=getCxPage&json=" + Uri.encode(jsonObject.toString()));
    }

    /**
     * 初始化页面标题栏
     */
    private void initTitleBar() {
        title.setTvCenterText("收益抵扣车险");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化WebView
     */
    protected WebView initWebView(int webViewContainerId) {
        // 初始化进度条
        mProgressBar.setMax(100);
        mWebView.canGoBack();

        WebSettings settings = mWebView.getSettings();

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // JavaScript must be on for the page to reach the interface registered as "Android" below.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);  //将图片调整到适合WebView的大小

        // 设置WebViewClient类
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Links on the same host load in this WebView. Any other link is offered to an
                // external app, and returning true stops the WebView from navigating to it.
                if ("www.carservice.example".equals(uri.getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    IncomeDeductionActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // 设置WebChromeClient类
        mWebView.setWebChromeClient(new WebChromeClient() {

            //设置网页加载的进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown again when a later load reports less than
                // 100.
                if (newProgress == 100) {
                    // 网页加载完成
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        // 开始加载
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    // 更新进度
                    mProgressBar.setProgress(newProgress);
                }
            }

        });

        // 设置后退按钮监听作用为监听返回按钮  自动返回WebView的上一层页面
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, and only while the WebView has history.
                // Otherwise false lets the activity handle back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        // 返回上一页面
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // 设置js交互接口
        mWebView.addJavascriptInterface(mJSApi, "Android");

        return mWebView;
    }

}
