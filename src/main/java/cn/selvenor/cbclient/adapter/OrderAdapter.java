/*
 * Lists ResultsOrder rows with product name, count, price, a status button and an image loaded
 * through the app-wide BitmapUtils from App. Tapping a row starts DetailsOrderActivity with the
 * order put as a serializable extra. getView stores the current row's Holder in the shared holder
 * field, then calls findViewById and setValue, which both read that field. That order within
 * getView is required.
 */
package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.ResultsOrder;
import cn.selvenor.cbclient.ui.activity.DetailsOrderActivity;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Transparent first layer of the fade-in TransitionDrawable, shared by every fade.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
	List<ResultsOrder> lists;
	LayoutInflater inflater;
	/**
	 * Holds the holder of the row currently being bound; getView reassigns it on every call before
	 * the helpers use it.
	 */
	Holder holder;

	public OrderAdapter(Context context, List<ResultsOrder> lists) {
		super();
		this.context = context;
		this.lists = lists;
		this.inflater = LayoutInflater.from(context);
		bitmapUtils= App.bitmapUtils;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the ResultsOrder.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ResultsOrder result = lists.get(position);

		// A new holder is made only when a view is inflated, but findViewById below looks the
		// views up again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order, null);
			holder = new Holder();
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		findViewById(convertView);
		setValue(result);

		convertView.setOnClickListener(new MyListener(result));

		return convertView;
	}

	private void findViewById(View convertView) {
		holder.gift_name = (TextView) convertView
				.findViewById(R.id.item_tv_order_name);
		holder.gift_num = (TextView) convertView
				.findViewById(R.id.item_tv_order_num);
		holder.gift_price = (TextView) convertView
				.findViewById(R.id.item_tv_order_price);
		holder.btn = (Button) convertView.findViewById(R.id.item_btn_order);
		// The button's own background and text colors are saved only once per holder, before
		// setValue restyles it. This lets a recycled row that no longer matches the special status
		// get its first look back.
		if (holder.btnTextColors == null) {
			holder.btnBackground = holder.btn.getBackground();
			holder.btnTextColors = holder.btn.getTextColors();
		}
		holder.img = (ImageView) convertView.findViewById(R.id.item_img_order);
		
		DimensUitl dimensUitl= new DimensUitl();
		
		// Layout params for the image and the button are recomputed on each bind from DimensUitl
		// with these ratio arguments.
		holder.img.setLayoutParams(dimensUitl.getParamsByLinearLayout(holder.img, 0.2, 0.35));
		
		holder.btn.setLayoutParams(dimensUitl.getParamsByRelativeLayout(holder.btn, 0.05));
		
	}

	private void setValue(ResultsOrder result) {

		// The status string is both the button label and the value that chooses its style.
		String type = result.getOstatus();
		
		holder.gift_name.setText(result.getPname());
		holder.gift_num.setText("数量：" + result.getCount());
		holder.gift_price.setText("￥" + result.getCharge());
		holder.btn.setText(result.getOstatus());

		// A status equal to this literal gets the gray selector and dark gray text. Any other
		// status restores the saved look, which a recycled button needs after showing the gray
		// style.
		if (type.equals("已退货")) {
			holder.btn
					.setBackgroundResource(R.drawable.selector_gray);
			holder.btn.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
		} else {
			holder.btn.setBackgroundDrawable(holder.btnBackground);
			holder.btn.setTextColor(holder.btnTextColors);
		}

		bitmapUtils.display(holder.img, result.getImgaddr());
	}


	/**
	 * Cross-fades from transparent to the loaded bitmap over 500 ms. It is called from
	 * CustomBitmapLoadCallBack.onLoadCompleted.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
				TRANSPARENT_DRAWABLE,
				new BitmapDrawable(imageView.getResources(), bitmap)
		});
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	/**
	 * Captures the order at bind time; getView makes a new listener on every bind, so a recycled
	 * row opens its current order.
	 */
	class MyListener implements View.OnClickListener {
		ResultsOrder result;

		MyListener(ResultsOrder result) {
			this.result = result;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context,
					DetailsOrderActivity.class);
			Bundle bundle = new Bundle();
			// Stored under the key "order"; putSerializable needs ResultsOrder to be Serializable.
			bundle.putSerializable("order", result);
			intent.putExtras(bundle);
			// Starts the activity from the clicked view's context rather than the context held by
			// the adapter.
			arg0.getContext().startActivity(intent);
		}
	}

	class Holder {
		ImageView img;
		TextView gift_name;
		TextView gift_num;
		TextView gift_price;
		Button btn;
		Drawable btnBackground;
		ColorStateList btnTextColors;
	}

	/**
	 * An xUtils load callback that fades the bitmap in when loading completes; onLoading is empty,
	 * so progress is ignored.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

		private final Holder holder;

		public CustomBitmapLoadCallBack(Holder holder) {
			this.holder = holder;
		}

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}
	}
}
