// Stands in for the SlidingMenu library's SlidingMenu (lib.slidingmenu): a left side menu over the activity's content.
// attachToActivity moves the activity's content into this layout; setMenu adds the menu (hidden) on top of it, as
// wide as the layout less the behind offset. showMenu shows it, showContent hides it; a touch on the uncovered part
// of the content while the menu shows closes it. Shadow, fade and touch modes are kept only as calls.
package lib.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
	private View menu;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Only the left menu (mode 0) is offered. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	/** The width in px of the content left uncovered by the open menu (set before setMenu). */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	/** Puts the activity's content (the children of android.R.id.content) into this layout, and this layout there. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		if (menu != null) removeView(menu);
		menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		menu.setVisibility(GONE);
		menu.setClickable(true); // touches on the menu stay off the content below
		addView(menu, new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT));
	}

	private int menuWidth() {
		int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
		return width > 0 ? width : LayoutParams.MATCH_PARENT;
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void showMenu(boolean animate) {
		if (menu != null) menu.setVisibility(VISIBLE);
	}

	public void showContent(boolean animate) {
		if (menu != null) menu.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isMenuShowing() && ev.getX() > menu.getRight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isMenuShowing()) return super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) showContent(true);
		return true;
	}
}
