/*
 * Inflates a shared title bar layout into itself and keeps references to its parts. Each setter
 * fills one part and makes it visible. The left and right areas take click listeners for their
 * whole touch area, while the right icon and button take their own. A blue background and a 48 dp
 * minimum height are applied unless a background is already set.
 */
package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.util.DensityUtil;

/**
 * Title bar from common_titlebar: a left touch area with an icon, a centred title and a right
 * touch area holding an icon, a text (optionally with an icon beside it) or a button. The
 * right-hand parts stay hidden until a setter fills them.
 */
public class TitleBarView extends RelativeLayout {

	private View lyLeft, lyRight;
	private ImageView imgLeft, imgRight1;
	private TextView tvCenter, tvRight1;
	private Button btnRight;

	public TitleBarView(Context context) {
		// Delegates so that both constructors inflate and look up the same views.
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with this view as root, so the layout's views become children here and
		// findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.common_titlebar, this);
		lyLeft = findViewById(R.id.common_titlebar_ly_left);
		lyRight = findViewById(R.id.common_titlebar_ly_right);
		imgLeft = (ImageView) findViewById(R.id.common_titlebar_img_left);
		imgRight1 = (ImageView) findViewById(R.id.common_titlebar_img_right1);
		tvCenter = (TextView) findViewById(R.id.common_titlebar_tv_center);
		tvRight1 = (TextView) findViewById(R.id.common_titlebar_tv_right1);
		btnRight = (Button) findViewById(R.id.common_titlebar_btn_right);
		// For example, 48 dp at density 2.0 gives 96 px.
		setMinimumHeight(DensityUtil.dip2px(context, 48));
		// A background given through attrs is already applied by super, so only an unset one gets
		// the blue default.
		if (getBackground() == null) {
			setBackgroundResource(R.color.blue_color);
		}
	}

	public void setTvCenterText(String text) {
		tvCenter.setText(text);
	}

	public void setTvCenterText(int resId) {
		tvCenter.setText(resId);
	}

	public void setImgLeftResource(int resId) {
		imgLeft.setImageResource(resId);
		imgLeft.setVisibility(View.VISIBLE);
	}

	public void setLyLeftOnclickListener(View.OnClickListener l) {
		lyLeft.setOnClickListener(l);
	}

	public void setLyRightOnclickListener(View.OnClickListener l) {
		lyRight.setOnClickListener(l);
	}

	public void setImgRightOneResource(int resId) {
		imgRight1.setImageResource(resId);
		imgRight1.setVisibility(View.VISIBLE);
	}

	public void setImgRightOneOnclickListener(View.OnClickListener l) {
		imgRight1.setOnClickListener(l);
	}

	public void setTvRightText(String text) {
		tvRight1.setText(text);
		tvRight1.setVisibility(View.VISIBLE);
	}

	public void setTvRightTextColor(int color) {
		// Takes a color value, not a resource id.
		tvRight1.setTextColor(color);
	}

	/** Icon left of the right-hand text. */
	public void setRightImgText(int resId, String text) {
		// An id of 0 means no drawable on that side, so this sets the left icon and removes any
		// right one.
		tvRight1.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		setTvRightText(text);
	}

	public void setRightImgText(int resId, String text, int color) {
		setRightImgText(resId, text);
		tvRight1.setTextColor(color);
	}

	/** Icon right of the right-hand text. */
	public void setRightTextImg(int resId, String text, int color) {
		// Sets the right icon and removes any left one.
		tvRight1.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		setTvRightText(text);
		tvRight1.setTextColor(color);
	}

	public void setBtnRightText(String text) {
		btnRight.setText(text);
		btnRight.setVisibility(View.VISIBLE);
	}

	public void setBtnRightOnclickListener(View.OnClickListener l) {
		btnRight.setOnClickListener(l);
	}
}
