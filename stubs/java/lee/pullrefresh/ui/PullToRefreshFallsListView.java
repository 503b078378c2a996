package lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;

import lee.pullrefresh.lib.MultiColumnListView;

/**
 * Stand-in for the pull-to-refresh library's waterfall list (not served by any registry): a
 * MultiColumnListView inside a PullToRefreshBase.
 */
public class PullToRefreshFallsListView extends PullToRefreshBase<MultiColumnListView> {

    public PullToRefreshFallsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MultiColumnListView createRefreshableView(Context context) {
        return new MultiColumnListView(context);
    }
}
