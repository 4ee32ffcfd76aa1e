/*
 * Shows one exchange order passed in by the launching screen as a serialized ResultsOrder under
 * the "order" extra. loadData copies the order's product, count, charge, id, time, consignee,
 * phone and address into text views, and loads the product image through the shared App-level
 * BitmapUtils. The order's status string becomes the button label and also picks its styling. init
 * wires the back button and takes the bitmap helper, and selfadaption sizes the top block, image
 * and button in proportion to the screen through DimensUitl.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.ResultsOrder;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_deteils_order)
public class DetailsOrderActivity extends BaseActivity {

	@ViewInject(R.id.title_details_order)
	TitleBarView title;
	@ViewInject(R.id.img_order)
	ImageView img_order;
	@ViewInject(R.id.tv_order_addr)
	TextView tv_order_addr;
	@ViewInject(R.id.tv_order_consignee)
	TextView tv_order_consignee;
	@ViewInject(R.id.tv_order_name)
	TextView tv_order_name;
	@ViewInject(R.id.tv_order_num)
	TextView tv_order_num;
	@ViewInject(R.id.tv_order_oid)
	TextView tv_order_oid;
	@ViewInject(R.id.tv_order_otime)
	TextView tv_order_otime;
	@ViewInject(R.id.tv_order_price)
	TextView tv_order_price;
	@ViewInject(R.id.tv_order_tel)
	TextView tv_order_tel;

	@ViewInject(R.id.ly_deteils_up)
	LinearLayout ly_deteils_up;
	@ViewInject(R.id.ly_deteils_middle)
	LinearLayout ly_deteils_middle;
	@ViewInject(R.id.ly_deteils_down)
	LinearLayout ly_deteils_down;
	@ViewInject(R.id.btn_order)
	Button btn_order;

	Intent intent;
	ResultsOrder order;
	
	private BitmapUtils bitmapUtils;

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		// Each factor is passed as-is to DimensUitl, which turns it into concrete layout
		// parameters: 0.3 for the top block, 0.2 and 0.35 for the image inside its LinearLayout,
		// and 0.05 for the button inside its RelativeLayout.
		ly_deteils_up.setLayoutParams(dimenUtil.getLayoutParams(ly_deteils_up, 0.3));
		img_order.setLayoutParams(dimenUtil.getParamsByLinearLayout(img_order, 0.2,0.35));
		btn_order.setLayoutParams(dimenUtil.getParamsByRelativeLayout(btn_order, 0.05));	
		
	}

	@Override
	public void loadData() {
		intent = getIntent();
		if (intent != null) {
			// The cast requires the "order" extra to be a ResultsOrder. Every getter below reads
			// from this one object, so the screen shows a snapshot taken at launch.
			order = (ResultsOrder) intent.getSerializableExtra("order");
			String type=order.getOstatus();
			tv_order_name.setText(order.getPname());
			// Count and charge are given fixed prefixes, a label and a currency sign, while the
			// other fields are shown exactly as stored.
			tv_order_num.setText("数量：" + order.getCount());
			tv_order_price.setText("￥" + order.getCharge());
			tv_order_oid.setText(order.getOid());
			tv_order_otime.setText(order.getOtime());
			tv_order_consignee.setText(order.getConsignee());
			tv_order_tel.setText(order.getTel());
			tv_order_addr.setText(order.getAddr());
			// The raw status doubles as the button text, so whatever wording the server uses is
			// shown to the user unchanged.
			btn_order.setText(type);
			// Only an exact match with this one status switches the button to the grey selector
			// and grey text. Every other status keeps the style defined in the layout.
			if (type.equals("已退货")) {
				btn_order.setBackgroundResource(R.drawable.selector_gray);
				btn_order.setTextColor(getResources().getColor(android.R.color.darker_gray));
			}
			// Uses the bitmapUtils assigned in init, so init must come before loadData.
			bitmapUtils.display(img_order, order.getImgaddr());
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		// Reuses the single BitmapUtils held by App instead of creating one for this screen.
		bitmapUtils=App.bitmapUtils;
	}

	private void initTitleBar() {
		title.setTvCenterText("兑换记录详情");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
