package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.R;

/**
 * Box alert switches: one row per name with its icon and an on/off switch, all on at first. The
 * states are kept in the adapter only.
 */
public class SettingSwitchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] names;
	private int[] icons;
	private boolean[] states;

	public SettingSwitchAdapter(Context context, String[] names, int[] icons) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
		this.icons = icons;
		this.states = new boolean[names.length];
		java.util.Arrays.fill(states, true);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_setting_switch, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_switch_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.item_switch_name)).setText(names[position]);
		CheckBox box = (CheckBox) convertView.findViewById(R.id.item_switch_box);
		box.setOnCheckedChangeListener(null);
		box.setChecked(states[position]);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				states[position] = isChecked;
			}
		});
		return convertView;
	}
}
