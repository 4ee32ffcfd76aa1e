/*
 * Shows the details of one redeemable gift. loadData reads the gift's name, description and
 * large-image path from the launching intent's extras, then loads the image through a BitmapUtils
 * helper. init sets up the title bar, whose left area closes the screen, and creates that helper,
 * so loadData depends on init having run first.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.BitmapHelp;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_details_gift)
public class DetailsGiftActivity extends BaseActivity{

	@ViewInject(R.id.title_details_gift)TitleBarView title;
	@ViewInject(R.id.img_details)ImageView img_details;
	@ViewInject(R.id.tv_details_detail)TextView tv_details_detail;
	@ViewInject(R.id.tv_details_name)TextView tv_details_name;
	
	
	private Intent intent;
	private Bundle bundle;
	
	private BitmapUtils bitmapUtils;
	/**大图路径*/
	private String imgPath;
	
	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		
	}
	
	@Override
	public void loadData() {
		intent=getIntent();
		if (intent!=null) {
			// Expects the intent to carry extras under the keys gift_name, gift_desc and
			// gift_limgaddr; a missing key gives a null string, not an exception.
			bundle=intent.getExtras();
			
			tv_details_name.setText(bundle.getString("gift_name"));
			tv_details_detail.setText((bundle.getString("gift_desc")+"\n"));
			// The path is kept in imgPath as well as being handed straight to the display call
			// below.
			imgPath=bundle.getString("gift_limgaddr");	
			// bitmapUtils is only assigned in initBitmapUtils, so this line relies on init having
			// run earlier in the lifecycle.
			bitmapUtils.display(img_details, imgPath);
		}
	}
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		initBitmapUtils();
		
	}
	private void initBitmapUtils() {
		// Gets a per-activity helper from BitmapHelp, while the order details screen reuses the
		// single App-level instance.
		bitmapUtils=BitmapHelp.getBitmapUtils(this);
		
	}
	private void initTitleBar() {
		title.setTvCenterText("兑换礼品详情");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
	}
}
