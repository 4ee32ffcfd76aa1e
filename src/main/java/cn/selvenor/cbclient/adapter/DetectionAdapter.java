/*
 * Shows one row per system category from a list of maps. Each map gives the category name under
 * "key" and a JSONArray of warnings under "bean". A row shows an icon chosen by name, the number
 * of warnings, and every warning's reason joined into one text. getView stores the current row's
 * Holder in a field, and findByView and setKey then write through that field.
 */
package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectionAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;// 声明一个布局管理器
	/**
	 * Points at the holder of the row being built, so getView must assign it before findByView or
	 * setKey run.
	 */
	Holder holder;// 声明一个控件管理器
	Map<String, Object> map;// 集合
	List<Map<String, Object>> list_map;// 集合
	private String TAG="DetectionAdapter";
	JSONArray jsonArray=null;//警告信息数组
	Drawable img;

	public DetectionAdapter(Context context, List<Map<String, Object>> list_map) {
		this.context = context;
		this.list_map = list_map;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_map.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Runs on every getView, recycled views included, because the Holder is created empty.
	 */
	private void findByView(View view) {
		holder.key = (TextView) view.findViewById(R.id.item_deteciton_key);
		holder.num = (TextView) view.findViewById(R.id.item_deteciton_num);
		holder.reason = (TextView) view.findViewById(R.id.item_deteciton_reason);
		holder.img=(ImageView)view.findViewById(R.id.item_deteciton_img);
	}

	/**
	 * Only the four listed names set an icon; any other name leaves the ImageView as it was.
	 */
	private void setKey(View view, String key) {
		if (key.equals("动力系统")) {
			holder.img.setImageResource(R.drawable.icon_eetection_power);
		} else if (key.equals("底盘系统")) {
			holder.img.setImageResource(R.drawable.icon_eetection_domain);
		} else if (key.equals("ABS系统")) {
			holder.img.setImageResource(R.drawable.icon_eetection_abs);
		}else if (key.equals("其他系统")) {
			holder.img.setImageResource(R.drawable.icon_eetection_other);
		}
		this.holder.key.setText(key);
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View view, ViewGroup parent) {// getView
		map = list_map.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.item_detection, null);
			holder = new Holder();
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		findByView(view);
		// Adding "" turns a missing key into the text "null" rather than throwing.
		String key = map.get("key") + "";
		setKey(view, key);
		// The value must be a JSONArray; a missing entry makes length() throw a
		// NullPointerException.
		jsonArray = (JSONArray) map.get("bean");
		int length = jsonArray.length();
		holder.num.setText(length + "");
		StringBuffer reasonBuffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			JSONObject reasonObject;
			try {
				reasonObject = (JSONObject) jsonArray.get(i);
				// This is the nested Exception class, not java.lang.Exception; two warnings
				// produce "r1\n\nr2\n\n".
				Exception reason = new Exception(reasonObject);
				reasonBuffer.append(reason.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		holder.reason.setText(reasonBuffer);
		return view;
	}

	class Holder {
		TextView key;
		TextView num;
		TextView reason;
		ImageView img;
	}
	
	/**
	 * Holds one warning's fields. Inside this adapter its name hides java.lang.Exception.
	 */
	class Exception{
		String topic;
		String reason;
		String warntime;
		
		public Exception(JSONObject data){
			// A missing topic stays null; reason and warntime are read in this order, so if one is
			// missing, it and every later field stay null.
			try {
				this.setTopic(data.optString("topic", null));
				this.setReason(data.getString("reason"));
				this.setWarntime(data.getString("warntime"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Gives only the reason plus a blank line, or "null\n\n" if the reason was never set.
		 */
		public String toString(){
			return this.getReason()+"\n\n";
		}
		public String getTopic() {
			return topic;
		}
		public void setTopic(String topic) {
			this.topic = topic;
		}
		public String getReason() {
			return reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
		public String getWarntime() {
			return warntime;
		}
		public void setWarntime(String warntime) {
			this.warntime = warntime;
		}
		
	}
}
