package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading indicator of the older list screens: a spinner with "正在加载..."; setText replaces it
 * with a message (e.g. a network error).
 */
public class LoadingView extends LinearLayout {
	private ProgressBar progress;
	private TextView text;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		text = new TextView(context);
		text.setText("正在加载...");
		addView(progress);
		addView(text);
	}

	public void setText(int resId) {
		progress.setVisibility(GONE);
		text.setText(resId);
	}
}
