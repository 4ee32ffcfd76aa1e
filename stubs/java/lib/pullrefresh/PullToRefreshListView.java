// Stands in for the pull-to-refresh library's PullToRefreshListView (lib.pullrefresh): pull-to-refresh around a ListView.
package lib.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		// As in the library, the list's first row is the pull header, so item rows start at position 1.
		list.addHeaderView(new View(context), null, false);
		return list;
	}

	/** Shows emptyView in place of the list while the list has no rows. */
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() == null) addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		getRefreshableView().setEmptyView(emptyView);
	}
}
