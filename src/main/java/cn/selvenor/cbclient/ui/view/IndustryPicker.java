/*
 * Wraps a single scrolling picker filled with a fixed list of industry names and tells a listener
 * which name was chosen. The constructors load the list, onFinishInflate inflates the picker and
 * gives it the list, and each finished selection posts a message so the listener is called through
 * handler with the current name.
 */
package cn.selvenor.cbclient.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.selvenor.cbclient.R;

import java.util.ArrayList;

public class IndustryPicker extends LinearLayout {

	private ScrollerNumberPicker provincePicker;
	/** 行业列表数据来源 */
	private JSONParser parser;

	/** 选择监听 */
	private OnSelectingListener onSelectingListener;

	/** 临时变量 */
	private int tempProvinceIndex = -1;

	private static final int REFRESH_VIEW = 1;

	private ArrayList<String> province_list = new ArrayList<String>();

	private Context context;
	// 选择的行业
	private String province_name = "文化教育";

	/**
	 * Selection results arrive as messages on the handler's thread instead of being delivered
	 * inside the picker callback.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true, province_name);
				break;
			default:
				break;
			}
		}

	};

	public IndustryPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
	}
	
	public IndustryPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	private void getaddressinfo() {
		parser = new JSONParser();
		
		province_list = parser.getJSONParserResult();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext())
				.inflate(R.layout.city_picker, this);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		provincePicker.setData(province_list);
		provincePicker.setDefault(0);

		provincePicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						if (text.equals("") || text == null)
							return;
						// The name changes only for a different index, but the listener is told
						// after every finished selection, including a repeat of the same one.
						if (tempProvinceIndex != id) {
							province_name = text;
						}
							tempProvinceIndex = id;
							Message message = new Message();
							message.what = IndustryPicker.REFRESH_VIEW;
							handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {
					}
				});
	}

	public void setOnSelectingListener(OnSelectingListener listener) {
		onSelectingListener = listener;
	}

	public static interface OnSelectingListener {

		public void selected(boolean selected, String province_name);
	}

	/**
	 * Returns a new list of the same eleven fixed names on each call; nothing is parsed.
	 */
	public static class JSONParser {

		public ArrayList<String> getJSONParserResult() {
			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add("销售/客服/市场");
			arrayList.add("生产/制造业");
			arrayList.add("法律/教育/翻译");
			arrayList.add("金融/房产");
			arrayList.add("财务/人力资源/行政");
			arrayList.add("IT/互联网/通信");
			arrayList.add("项目/质量/高级管理");
			arrayList.add("采购/贸易/交通/物流");
			arrayList.add("服务业");
			arrayList.add("能源/环保/农业/科研");
			arrayList.add("兼职/实习/其他");
			return arrayList;
		}
	}
}
