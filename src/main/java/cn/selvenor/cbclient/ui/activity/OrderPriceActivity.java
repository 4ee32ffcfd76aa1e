/*
 * Shows a fixed price summary of insurance items before an order is confirmed, and opens the order
 * detail screen when the submit button is clicked. init sets up the title bar and calls modelData,
 * which builds the rows and passes them to initListview. initListview binds the rows to the list
 * through a SimpleAdapter.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_order_price)
public class OrderPriceActivity extends BaseActivity {

	@ViewInject(R.id.title_order_price)
	TitleBarView title;

	@ViewInject(R.id.price_list)
	ListView mListView;

	private List<Map<String, Object>> mListmaps;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		modelData();
	}

	private void initTitleBar() {
		title.setTvCenterText("确认订单-车险价格");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each map's insname, instype and insprice values go into the matching text views of one item
	 * row.
	 */
	private void initListview(List<Map<String, Object>> list) {
		
		mListmaps = list;
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, mListmaps,
				R.layout.item_baoan_list_order_price, new String[] { "insname",
						"instype", "insprice" }, new int[] { R.id.insname,
						R.id.instype, R.id.insprice });
		mListView.setAdapter(simpleAdapter);
	}

	/**
	 * Five rows are built: three identical items, one with a type of "2000", and a final total row
	 * whose name is empty and whose label sits in the type column.
	 */
	public void modelData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 3; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("insname", "交强险");
			map.put("instype", "");
			map.put("insprice", "450.00元");
			list.add(map);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("insname", "车身划痕险");
		map.put("instype", "2000");
		map.put("insprice", "450.00元");
		list.add(map);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("insname", "");
		map2.put("instype", "总计：");
		map2.put("insprice", "450.00元");
		list.add(map2);
		initListview(list);
	}
	
	/**
	 * Bound to the submit button by the xUtils annotation; any other id falls to default.
	 */
	@OnClick(R.id.submit_order)
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.submit_order:
			handlerSubmitOrder();
			break;

		default:
			break;
		}
	}
	
	private void handlerSubmitOrder(){
		// Opens the detail screen without finishing this one, so it stays on the back stack
		// underneath.
		Intent intent = new Intent(OrderPriceActivity.this, OrderDetailActivity.class);
		startActivity(intent);
	}
}
