/*
 * Shows the exchange rules in a `WebView` under a title bar whose left button closes the screen.
 */
package cn.selvenor.cbclient.core.exchange.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @描述: 兑换规则
 */
@ContentView(R.layout.activity_exchange_rule)
public class ExchangeRuleActivity extends BaseActivity {
	@ViewInject(R.id.title_exchange_rule)
	TitleBarView title;
	@ViewInject(R.id.web_exchange_rule)
	WebView webExchangeRule;

	@Override
	public void init(Bundle bundle) {
		// The title bar is set up before the page is loaded.
		initTitleBar();

		webExchangeRule.loadUrl("");
	}

	private void initTitleBar() {
		title.setTvCenterText("兑换规则");
		title.setImgLeftResource(R.drawable.back);
		// The left button only finishes this activity.
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
