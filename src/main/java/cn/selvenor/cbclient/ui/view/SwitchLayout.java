/*
 * Makes a two-state on/off switch from an image and two labels. A click flips the state, restyles
 * the labels and reports the new state to an OnSwitchListener. setStatus changes the look without
 * telling the listener, so callers can set the starting state directly.
 */
package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.R;

public class SwitchLayout extends RelativeLayout {

	private Resources res;
	private OnSwitchListener onSwitchListener;

	public OnSwitchListener getOnSwitchListener() {
		return onSwitchListener;
	}

	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
	}

	private boolean state = true;// 默认是开

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchLayout(Context context) {
		super(context);
		init();
	}

	public SwitchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	ImageView img;
	TextView common_switch_tv_on, common_switch_tv_off;

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.common_switch, this);
		res = getResources();
		img = (ImageView) findViewById(R.id.common_switch_img);
		common_switch_tv_on = (TextView) findViewById(R.id.common_switch_tv_on);
		common_switch_tv_off = (TextView) findViewById(R.id.common_switch_tv_off);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, a click does nothing: the state neither flips nor changes
				// its look.
				if (onSwitchListener != null) {
					boolean status = setStatus(!state);
					onSwitchListener.onChange(status);
				}
			}
		});

	}

	/**
	 * The label for the active side turns white and the other dark blue; returns the stored state,
	 * which equals the value passed in.
	 */
	public boolean setStatus(boolean state) {
		this.state = state;
		if (state) {
			img.setImageResource(R.drawable.switch_on);
			common_switch_tv_on.setTextColor(res
					.getColor(android.R.color.white));
			common_switch_tv_off.setTextColor(res.getColor(R.color.dark_blue));
		} else {
			img.setImageResource(R.drawable.switch_off);
			common_switch_tv_on.setTextColor(res.getColor(R.color.dark_blue));
			common_switch_tv_off.setTextColor(res
					.getColor(android.R.color.white));
		}
		return this.state;
	}

	/**
	 * 状态开关的监听
	 */
	public static interface OnSwitchListener {
		public void onChange(boolean status);
	}

}
