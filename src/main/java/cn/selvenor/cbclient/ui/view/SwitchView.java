package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the current screens, on top of SwitchLayout: a click flips it and tells
 * the listener; setSwitchStatus changes it silently.
 */
public class SwitchView extends SwitchLayout {

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwitchStatus(boolean on) {
		setStatus(on);
	}

	public void setOnSwitchChangeListener(final OnSwitchChangeListener listener) {
		setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onChange(boolean status) {
				listener.onSwitchChanged(status);
			}
		});
	}

	public interface OnSwitchChangeListener {
		void onSwitchChanged(boolean isChecked);
	}
}
