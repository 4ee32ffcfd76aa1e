/*
 * Builds the rows of a gift list where each gift unlocks after enough safe-driving days. getView
 * inflates a row and fills its name, price and image through findViewById and setValue, which both
 * use the shared holder field. It then sets the button's text, colour and click handling by
 * comparing the running total of gift days with the login's safe-day count. MyListener sends
 * button taps to the exchange screen, storing the row in App.index so that row draws as claimed
 * afterwards, and sends image taps to the detail screen.
 */
package cn.selvenor.cbclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.ResultsGift;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.ui.activity.DetailsGiftActivity;
import cn.selvenor.cbclient.ui.activity.GiftExchangeActivity;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.List;
import java.util.Map;

public class GiftAdapter extends BaseAdapter {
private String TAG="GiftAdapter";
private List<ResultsGift> lists;
private Context context;
LayoutInflater inflater;
ResultsLogin rLogin;
Holder holder=null;;
MyListener listener;
Map<String,Object> flag;
private Intent intent;
private Bundle bundle;

private BitmapUtils bitmapUtils;

public GiftAdapter(Context context,List<ResultsGift> list){
	this.context=context;
	this.lists=list;
	rLogin=App.rLogin;
	inflater=LayoutInflater.from(context);
	bitmapUtils = App.bitmapUtils ;
	
}

@Override
public int getCount() {
	return lists.size();
}

@Override
public Object getItem(int position) {
	return lists.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	parent.getChildCount();
	ResultsGift rGift=lists.get(position);
	View view=inflater.inflate(R.layout.item_gift, null);
	holder=new Holder();
	view.setTag(holder);
	holder=(Holder) view.getTag();
	// Must come after the holder assignment, because both helpers write into the holder field
	// rather than a parameter.
	findViewById(view);
	setValue(rGift,position);
	
	listener=new MyListener(rGift,holder,position);
	holder.img.setOnClickListener(listener);
	//-------------------------显示剩余安全驾驶时间-----------------------------
	int planDays=Integer.parseInt(rGift.getDays()); 
	// planDays sums the days of this gift and every earlier one, so gifts unlock in list order;
	// days 7, 14 and 30 give 7, 21 and 51.
	for ( int i = 0; i < position; i++) {
		planDays+=Integer.parseInt(lists.get(i).getDays());
	}
	String safeDay=rLogin.getSafeday();
	int day=0;
	// Without a safe-day value, day is this gift's own days; otherwise it is the days still
	// missing. A value that does not parse leaves day at 0, which counts as claimable.
	if(safeDay.equals("")) {
		 day=Integer.valueOf(rGift.getDays());
	}else {
		try {
			day=planDays-Integer.valueOf(safeDay);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	// With safe day 10 in that example, position 0 has day -3 and is claimable. Position 1 has 11,
	// not above 14, so it shows the days still needed. Position 2 has 41, above 30, so it shows
	// only the requirement on white. The App.index row skips all three branches.
	if(day<=0 && position!=App.index){
		//已经有资格领取领取
		if (rGift.getPstatus().equals("0")) {//已领取
			holder.btn.setText("已领取");
			holder.btn.setBackgroundResource(R.color.gray_light);
			holder.btn.setTextColor(Color.WHITE);
			holder.btn.setTextSize(13);
			holder.btn.setClickable(false);
		}else {

			holder.btn.setBackgroundResource(R.color.dark_blue);	
			holder.btn.setText("点击领取");
			// Only this branch gives the button a listener, so only gifts that are reached and
			// unclaimed open the exchange screen.
			holder.btn.setOnClickListener(listener);
		}

	}else if(position!=App.index && day<=Integer.parseInt(rGift.getDays())){
		holder.btn.setText("还需安全驾驶约"+day+"天");
		holder.btn.setBackgroundResource(R.color.dark_blue);	
		holder.btn.setClickable(false);
	}else if(position!=App.index){
		holder.btn.setText(Integer.parseInt(rGift.getDays())+"天连续安全驾驶换取");
		holder.btn.setTextColor(Color.BLACK);
		holder.btn.setBackgroundResource(R.color.white);
		holder.btn.setClickable(false);
	}
	
	// Overrides the branches above for the row last sent to the exchange screen.
	if(position==App.index){
		holder.btn.setText("已领取");
		holder.btn.setClickable(false);
		holder.btn.setOnClickListener(null);
		holder.btn.setBackgroundResource(R.color.gray_light);
	}
	
	return view;
}

//设置控件值
private void setValue(ResultsGift rGift, int position) {
	 holder.name.setText(rGift.getName());
	 holder.price.setText("参考价格:￥"+rGift.getCharge());
	DimensUitl dimensUitl=new DimensUitl();
	// Sizes the image through DimensUitl before xUtils BitmapUtils loads the gift's image address
	// into it asynchronously.
	holder.img.setLayoutParams(dimensUitl.getParamsByLinearLayout(holder.img, 0.18, 0.5));
	//网络图片下载
		bitmapUtils.display(holder.img, rGift.getImgaddr());	
}

//获取控件id
private void findViewById(View view) {
	holder.img=(ImageView) view.findViewById(R.id.item_grid_img);
	holder.name=(TextView) view.findViewById(R.id.item_grid_name);
	holder.price=(TextView) view.findViewById(R.id.item_grid_price);
	holder.btn=(TextView) view.findViewById(R.id.item_grid_btn);
}

//内部类
class Holder{
	ImageView img;
	TextView name;
	TextView price;
	TextView btn;
}

class MyListener implements View.OnClickListener{
	ResultsGift rGift;
	Holder holder;
	int position;
	int iPosition;

	MyListener(int position)
	{
		this.position = position;
	}
	
	public MyListener(ResultsGift rGift, Holder holder,int position) {
		super();
		this.rGift = rGift;
		this.holder = holder;
		this.iPosition=position;
	}
	@Override
	public void onClick(View v) {
		// Branches on the clicked view's id, so one listener serves both a row's image and its
		// button; intent and bundle are adapter fields replaced on each click.
		switch (v.getId()) {
		case R.id.item_grid_btn:
			intent=new Intent(context,GiftExchangeActivity.class);
			bundle=new Bundle();
			bundle.putString("id", rGift.getId());
			bundle.putString("gift_name", rGift.getName());
			intent.putExtras(bundle);   
			Log.i("tag", ""+iPosition);
			// Stored before the exchange screen starts so that a redraw marks this row as claimed;
			// the cast requires the button's context to be an Activity.
			App.index=iPosition;
			((Activity) v.getContext()).startActivityForResult(intent,1);					
			break;
		case R.id.item_grid_img:
			intent=new Intent(context,DetailsGiftActivity.class);
			bundle=new Bundle();
			bundle.putString("gift_name", rGift.getName());
			bundle.putString("gift_desc", rGift.getDesc());
			bundle.putString("gift_limgaddr", rGift.getLimgaddr());
			intent.putExtras(bundle); 
			v.getContext().startActivity(intent);
			break;
		default:

			break;
		}
	}

}

private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);

/**
 * Crossfades from the shared transparent drawable to the bitmap over 500 ms using a
 * TransitionDrawable.
 */
private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
	final TransitionDrawable transitionDrawable =
	 new TransitionDrawable(new Drawable[]{
	   TRANSPARENT_DRAWABLE,
	   new BitmapDrawable(imageView.getResources(), bitmap)
	  });
	imageView.setImageDrawable(transitionDrawable);
	transitionDrawable.startTransition(500);
}


 /**
  * Load callback that shows a finished bitmap through fadeInDisplay; onLoading does nothing, so no
  * progress is shown.
  */
 public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
	  private final Holder holder;

	  public CustomBitmapLoadCallBack(Holder holder) {
	      this.holder = holder;
	  }

	  @Override
	  public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
	                              BitmapDisplayConfig config, BitmapLoadFrom from) {
	      fadeInDisplay(container, bitmap);
	  }

	  @Override
	  public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		  
	  }
	}

}
