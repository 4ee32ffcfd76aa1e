/*
 * Shows a four-tab footer bar of icon and label pairs and restyles it when a tab is chosen, either
 * by touch or through click. The caller supplies the labels and two parallel icon arrays.
 * setImageResources stores those arrays and applies a first selection, so it must run before any
 * click. There are two colour schemes. The default one recolours the whole bar depending on
 * whether tab 0 is chosen. The one enabled by setUbi keeps a gray bar and highlights only the
 * chosen tab's icon and label.
 */
package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.R;

import java.util.ArrayList;
import java.util.List;

public class FootBarView extends LinearLayout implements View.OnClickListener {

	private OnFootBarListener footBarListener;

	private List<ImageView> imageViews;
	private List<TextView> textViews;
	private List<LinearLayout> layouts;

	/**
	 * Indexed by tab. selects holds the highlighted icons and un_selects the plain ones. Both
	 * loops run over selects.length, so un_selects must be at least that long and neither may
	 * exceed four.
	 */
	private int[] selects;
	private int[] un_selects;

	private LinearLayout common_foot_menu;

	/**
	 * Decides in click whether switchUbiStyle or switchStyle applies.
	 */
	private boolean isUbi = false;

	public FootBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FootBarView(Context context) {
		super(context);
		init(context);
	}

	public FootBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public boolean isUbi() {
		return isUbi;
	}

	public void setUbi(boolean isUbi) {
		this.isUbi = isUbi;
		// Only the bar background changes here. Icons and text colours keep the old scheme until
		// the next click.
		common_foot_menu.setBackgroundResource(R.color.bar_gray);
	}

	public interface OnFootBarListener {
		public void onclick(int position);
	}

	public void setOnFootBarListener(OnFootBarListener footBarListener) {
		this.footBarListener = footBarListener;
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.common_foot, this);
		layouts = new ArrayList<LinearLayout>();
		layouts.add(((LinearLayout) findViewById(R.id.common_foot_menu_ubi_ly_1)));
		layouts.add(((LinearLayout) findViewById(R.id.common_foot_menu_ubi_ly_2)));
		layouts.add(((LinearLayout) findViewById(R.id.common_foot_menu_ubi_ly_3)));
		layouts.add(((LinearLayout) findViewById(R.id.common_foot_menu_ubi_ly_4)));
		for (int i = 0; i < layouts.size(); i++) {
			layouts.get(i).setOnClickListener(this);
		}

		common_foot_menu = (LinearLayout) findViewById(R.id.common_foot_menu);

		imageViews = new ArrayList<ImageView>();
		imageViews.add(((ImageView) findViewById(R.id.common_foot_menu_ubi_img_1)));
		imageViews.add(((ImageView) findViewById(R.id.common_foot_menu_ubi_img_2)));
		imageViews.add(((ImageView) findViewById(R.id.common_foot_menu_ubi_img_3)));
		imageViews.add(((ImageView) findViewById(R.id.common_foot_menu_ubi_img_4)));

		textViews = new ArrayList<TextView>();
		textViews.add(((TextView) findViewById(R.id.common_foot_menu_ubi_tv_1)));
		textViews.add(((TextView) findViewById(R.id.common_foot_menu_ubi_tv_2)));
		textViews.add(((TextView) findViewById(R.id.common_foot_menu_ubi_tv_3)));
		textViews.add(((TextView) findViewById(R.id.common_foot_menu_ubi_tv_4)));
	}

	public void setMenuText(String[] texts) {
		// Labels map to tabs by index, so at most four entries fit. Passing fewer leaves the
		// remaining labels unchanged.
		for (int i = 0; i < texts.length; i++) {
			textViews.get(i).setText(texts[i]);
		}
	}

	public void setImageResources(int i, int[] selects, int[] un_selects) {
		this.selects = selects;
		this.un_selects = un_selects;
		click(i);
	}

	private void switchStyle(int i) {
		for (int j = 0; j < selects.length; j++) {
			// Choosing tab 0 paints every tab grey with its selects icon and black text. Any other
			// index paints all tabs blue with un_selects icons and white text, then darkens only
			// the chosen tab; for example, click(2) makes tab 2 dark blue and the rest Cambridge
			// blue.
			if (i == 0) {
				common_foot_menu.setBackgroundResource(R.color.grey_silvery);

				imageViews.get(j).setImageResource(selects[j]);

				layouts.get(j).setBackgroundResource(R.color.grey_silvery);
				textViews.get(j).setTextColor(getResources().getColorStateList(android.R.color.black));
			} else {
				common_foot_menu.setBackgroundResource(R.color.Cambridge_blue);

				imageViews.get(j).setImageResource(un_selects[j]);
				textViews.get(j).setTextColor(getResources().getColorStateList(android.R.color.white));

				if (i == j) {
					layouts.get(j).setBackgroundResource(R.color.dark_blue);
				} else
					layouts.get(j).setBackgroundResource(R.color.Cambridge_blue);
			}
		}
	}

	private void switchUbiStyle(int i) {
		for (int j = 0; j < selects.length; j++) {

			// Only the chosen tab gets its selects icon and blue text. An index that matches no
			// tab leaves every tab plain.
			if (i == j) {

				imageViews.get(j).setImageResource(selects[j]);

				textViews.get(j).setTextColor(getResources().getColorStateList(R.color.blue_color));
			} else {

				textViews.get(j).setTextColor(getResources().getColorStateList(R.color.word_gray));
				imageViews.get(j).setImageResource(un_selects[j]);
			}

			layouts.get(j).setBackgroundResource(R.color.bar_gray);
		}
	}

	public void click(int i) {
		if (isUbi)
			switchUbiStyle(i);
		else
			switchStyle(i);
	}

	@Override
	public void onClick(View v) {
		// Touches are ignored, restyle included, until a listener is set. The listener hears of
		// the choice before the bar is restyled.
		if (footBarListener != null) {
			switch (v.getId()) {
			case R.id.common_foot_menu_ubi_ly_1:
				footBarListener.onclick(0);

				click(0);
				break;
			case R.id.common_foot_menu_ubi_ly_2:
				footBarListener.onclick(1);

				click(1);
				break;
			case R.id.common_foot_menu_ubi_ly_3:
				footBarListener.onclick(2);

				click(2);
				break;
			case R.id.common_foot_menu_ubi_ly_4:
				footBarListener.onclick(3);

				click(3);
				break;
			}
		}
	}
};
