// Stands in for the pull-to-refresh library's PullToRefreshBase (lib.pullrefresh): a vertical layout around a
// refreshable list view. Dragging down at the top of the list (or doPullRefreshing(false)) asks the listener to
// refresh; in Mode.BOTH, a scroll that stops on the last item (or doPullRefreshing(true)) asks it to load more.
// One request at a time: the next one waits for onRefreshComplete().
package lib.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode { PULL_FROM_START, BOTH }

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	private boolean downAtTop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(NO_ID); // the id of the layout tag names this view, not the inner one
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		if (refreshableView instanceof AbsListView) {
			((AbsListView) refreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int state) {
					if (state == SCROLL_STATE_IDLE && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1)
						doPullRefreshing(true);
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
				}
			});
		}
	}

	/** attrs are the layout tag's: list attributes such as android:numColumns reach the inner view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	/** Starts a refresh (pullUp false) or a load of more (pullUp true, Mode.BOTH only) as a pull would. */
	public void doPullRefreshing(boolean pullUp) {
		if (refreshing || listener == null || (pullUp && mode != Mode.BOTH)) return;
		refreshing = true;
		if (pullUp) listener.onPullUpToRefresh(this);
		else listener.onPullDownToRefresh(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			downAtTop = atTop();
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && downAtTop && atTop()
				&& ev.getY() - downY > 4 * ViewConfiguration.get(getContext()).getScaledTouchSlop())
			doPullRefreshing(false);
		return super.dispatchTouchEvent(ev);
	}

	private boolean atTop() {
		if (!(refreshableView instanceof AbsListView)) return refreshableView.getScrollY() == 0;
		AbsListView list = (AbsListView) refreshableView;
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}
}
