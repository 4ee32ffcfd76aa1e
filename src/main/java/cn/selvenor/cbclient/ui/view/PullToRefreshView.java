package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.util.DensityUtil;

/**
 * Wraps one scrolling view (a list or grid) between a header and a footer line. Pulling down
 * at the top past a threshold and letting go refreshes the header; pulling up at the end does
 * the same for the footer (load more). The screen ends each with on...RefreshComplete().
 */
public class PullToRefreshView extends LinearLayout {

	private static final int NONE = 0, DOWN = 1, UP = 2;

	private final TextView header, footer;
	private final int slop, threshold;
	private View content;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private float downY;
	private int pulling = NONE;
	private boolean refreshing;
	private String lastUpdated = "";

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = line(context);
		footer = line(context);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = DensityUtil.dip2px(context, 60);
	}

	private static TextView line(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = DensityUtil.dip2px(context, 10);
		tv.setPadding(0, pad, 0, pad);
		tv.setVisibility(GONE);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		// The content takes the room left by the header and footer.
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return startPull(ev.getY() - downY);
		}
		return false;
	}

	/** Starts a pull when the move goes past the slop at the matching end of the content. */
	private boolean startPull(float dy) {
		if (refreshing || content == null) {
			return false;
		}
		if (dy > slop && headerListener != null && !content.canScrollVertically(-1)) {
			pulling = DOWN;
		} else if (dy < -slop && footerListener != null && !content.canScrollVertically(1)) {
			pulling = UP;
		}
		return pulling != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE && !startPull(dy)) {
				return true;
			}
			if (pulling == DOWN) {
				show(header, (dy >= threshold ? "松开后刷新" : "下拉刷新") + lastUpdated);
			} else {
				show(footer, -dy >= threshold ? "松开后加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int was = pulling;
			pulling = NONE;
			if (was == DOWN && dy >= threshold && ev.getAction() == MotionEvent.ACTION_UP) {
				headerRefreshing();
			} else if (was == UP && -dy >= threshold && ev.getAction() == MotionEvent.ACTION_UP) {
				footerRefreshing();
			} else {
				header.setVisibility(GONE);
				footer.setVisibility(GONE);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private static void show(TextView tv, String text) {
		tv.setText(text);
		tv.setVisibility(VISIBLE);
	}

	/** Shows the header as refreshing and calls the header listener, as a finished pull-down does. */
	public void headerRefreshing() {
		refreshing = true;
		show(header, "正在刷新..." + lastUpdated);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	/** Shows the footer as loading and calls the footer listener, as a finished pull-up does. */
	public void footerRefreshing() {
		refreshing = true;
		show(footer, "正在加载...");
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	/** Ends the refresh and keeps the time shown as the last update in the header. */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		this.lastUpdated = "\n最近更新：" + lastUpdated;
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setVisibility(GONE);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
