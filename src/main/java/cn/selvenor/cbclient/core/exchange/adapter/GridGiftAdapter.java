/*
 * Feeds the exchange center's gift grid from a list of PresentsData.Present. The user's reward
 * points are read once at construction. Each bind compares them with the gift's required points,
 * then writes the result into that gift's canExchange flag and picks the label colour. Cells are
 * reused through ViewHolder tags, and each image box gets a fixed size derived from the screen
 * width.
 */
package cn.selvenor.cbclient.core.exchange.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.exchange.model.PresentsData;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import lib.imageloader.core.display.ScaleInBitmapDisplayer;

/**
 * 兑换中心 网格礼品适配器
 * 
 */
public class GridGiftAdapter extends BaseAdapter {
	/**
	 * Scale-in over 200 ms, memory cache, and the default icon while loading, on failure and for
	 * an empty URI.
	 */
	public DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
			.displayer(new ScaleInBitmapDisplayer(200, true, true, false))
			.cacheInMemory(true).showImageOnLoading(R.drawable.img_default_icon)
			.showImageOnFail(R.drawable.img_default_icon)
			.showImageForEmptyUri(R.drawable.img_default_icon).build();
	private Context mContext;
	/**
	 * The constructor and setGiftList keep the caller's list reference without copying it.
	 * getCount and getItem read it directly, so it must not be null.
	 */
	private List<PresentsData.Present> giftList = new ArrayList<PresentsData.Present>();
	private LayoutInflater inflater;
	/**
	 * A snapshot of the balance taken at construction, which must be integer text. Later balance
	 * changes show only in a new adapter.
	 */
	private int rewardPoint;
	private int picWidth;
	private int picHeight;
	private float screenWidth;
	/**
	 * Caches each cell's views and is stored as the cell's tag, so recycled cells skip
	 * findViewById.
	 */
	static class ViewHolder {
		RelativeLayout rlImg;

		ImageView imgGift;

		TextView tvGiftName;
		TextView tvGiftLimit;
	}

	public GridGiftAdapter(Context context,
			List<PresentsData.Present> giftTotlalList) {
		mContext = context;
		this.giftList = giftTotlalList;
		this.rewardPoint = Integer.valueOf(App.userData.getRewardPoint());
		inflater = LayoutInflater.from(mContext);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// Each cell is half the screen width minus 20 px wide, with height scaled by 25/47. For
		// example, 1080 gives 520 wide and 276 high, truncated from 276.6.
		picWidth = (int) ((screenWidth / 2) - 20);
		picHeight = (int) (picWidth * 25.0f / 47);
	}

	public List<PresentsData.Present> getGiftList() {
		return giftList;
	}

	public void setGiftList(List<PresentsData.Present> giftList) {
		this.giftList = giftList;
	}

	@Override
	public int getCount() {
		return giftList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is inflated only when no recycled view is passed in. Otherwise the holder
		// comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.grid_item_exchangecenter, parent, false);
			holder.rlImg = (RelativeLayout) convertView
					.findViewById(R.id.rl_img);
			holder.imgGift = (ImageView) convertView
					.findViewById(R.id.img_gift);
			holder.tvGiftName = (TextView) convertView
					.findViewById(R.id.tv_gift_name);
			holder.tvGiftLimit = (TextView) convertView
					.findViewById(R.id.tv_gift_limit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PresentsData.Present present = (PresentsData.Present) getItem(position);
		// The required points must be integer text. Equal counts as affordable: 500 needed with a
		// balance of 500 sets canExchange to true.
		int needPoint = Integer.parseInt(present.getRewardPoint());
		if (needPoint <= rewardPoint) {
			present.setCanExchange(true);
			holder.tvGiftLimit.setBackgroundResource(R.color.dark_blue);
			holder.tvGiftLimit.setText(needPoint + "积分");
		} else {
			present.setCanExchange(false);
			holder.tvGiftLimit.setText(needPoint + "积分");
			holder.tvGiftLimit.setBackgroundResource(R.color.limit_exchange_color);
			holder.tvGiftLimit.setClickable(false);
		}

		holder.tvGiftName.setText(present.getName());
		
		// The image container is resized on every bind, since recycled cells come from the same
		// layout.
		holder.rlImg.setLayoutParams(new RelativeLayout.LayoutParams(picWidth,picHeight));
		
		// The grid uses the gift's imgaddr, while the detail screen loads limgaddr from the same
		// base path.
		ImageLoader.getInstance().displayImage(
				"https://appserver.example/app/" + present.getImgaddr(), holder.imgGift,
				imgOptions);
		return convertView;
	}
}
