package lee.pullrefresh.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for the pull-to-refresh library's recycler grid (not served by any registry): a
 * RecyclerView laid out by a two-column GridLayoutManager (callers may change the span count)
 * inside a PullToRefreshBase.
 */
public class PullToRefreshGridRecyleView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshGridRecyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        return recyclerView;
    }
}
