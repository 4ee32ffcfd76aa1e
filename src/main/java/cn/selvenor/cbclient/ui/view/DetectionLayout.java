/*
 * Hosts a detection screen with four panels (a prompt text, an OK panel, a question panel and a
 * progress dial), and the state value picks which one is visible. Pressing the detection button
 * tells the listener to start detecting and switches to state 3, which restarts the dial from 0
 * toward 100. The dial reports each step back through OnProgress. At 100, the value returned by
 * the listener's onfinish becomes the next state and the shared timer is stopped.
 */
package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.util.TimerUtil;

/**
 * Detection view
 *
 *
 */
public class DetectionLayout extends LinearLayout implements DialView.OnDialProgressListener, View.OnClickListener {

	/**
	 * Display mode: 0 is the prompt, 1 the OK panel, 2 the question panel and 3 the dial. Any
	 * other value leaves all four hidden.
	 */
	private int state = 0;
	DialView dialview;
	TextView tv_detection_num;
	TextView tv_prompt;
	LinearLayout ly_ok;
	LinearLayout ly_question;
	Button btn_detection;
	private OnDetectionListener onDetectionListener;

	public void setOnDetectionListener(OnDetectionListener onDetectionListener) {
		this.onDetectionListener = onDetectionListener;
	}

	public DetectionLayout(Context context) {
		super(context);
		init(context);
	}

	public DetectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DetectionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public int getState() {
		return state;
	}

	/**
	 * Switches the displayed mode
	 * 
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;

		// Every panel is hidden first, so at most one is visible after the switch.
		tv_prompt.setVisibility(View.GONE);
		ly_ok.setVisibility(View.GONE);
		ly_question.setVisibility(View.GONE);
		dialview.setVisibility(View.GONE);
		switch (state) {
		case 0:
			tv_prompt.setVisibility(View.VISIBLE);
			break;
		case 1:
			ly_ok.setVisibility(View.VISIBLE);
			break;
		case 2:
			ly_question.setVisibility(View.VISIBLE);
			break;
		case 3:
			dialview.setVisibility(View.VISIBLE);
			// Calling setProgress(100) resets the dial count to 0, so the animation replays from
			// 0% each time state 3 is entered.
			dialview.setOnDialProgressListener(this);
			dialview.setProgress(100);
			break;
		default:
			break;
		}
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_detection, this);
		tv_prompt = (TextView) findViewById(R.id.tv_detection_prompt);
		tv_detection_num = (TextView) findViewById(R.id.tv_detection_num);
		ly_ok = (LinearLayout) findViewById(R.id.ly_detection_ok);
		ly_question = (LinearLayout) findViewById(R.id.ly_detection_question);
		dialview = (DialView) findViewById(R.id.dialview_detection);
		btn_detection = (Button) findViewById(R.id.btn_detection);
		btn_detection.setOnClickListener(this);
	}

	public void setPrompt(String prompt) {
		tv_prompt.setText(prompt);
	}

	public void setDetectionNum(String num) {
		tv_detection_num.setText(num);
	}

	public boolean isProgressFinsh() {
		// Reads the dial's drawn-frame count rather than its target, so this turns true only once
		// the 100% frame has been drawn.
		return dialview.getProgress() >= 100;
	}

	public interface OnDetectionListener {
		public int onfinish();

		public void detection();
	}

	@Override
	public void OnProgress(int progress) {
		// Only the final step acts. Without a listener the state stays at 3, but the timer is
		// still stopped.
		if (progress == 100) {
			if (onDetectionListener != null) {
				setState(onDetectionListener.onfinish());
			}

			TimerUtil.getInstance().stopTimer();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_detection:
			// With no listener set, the click neither starts detection nor shows the dial.
			if (onDetectionListener != null) {
				onDetectionListener.detection();
				setState(3);
			}
			break;
		}
	}
}
