package lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library's base view (not served by any registry): a column of a
 * header, the refreshable view and a footer. A drag down while the refreshable view is at its top
 * shows the header ("pull" / "release", with the last-updated label); released far enough, it shows
 * "refreshing" and calls the listener's onRefresh and onPullDownToRefresh. With scroll-load enabled
 * and more data set, reaching the end of the view (by scrolling, or a drag up at the end) shows the
 * footer and calls onLoad and onPullUpToRefresh. Either runs once until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Callers override the pair they use; the others do nothing. */
    public interface OnRefreshListener<V extends View> {
        default void onRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onLoad(PullToRefreshBase<V> refreshView) {
        }

        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        }
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int pullDistance;
    private OnRefreshListener<T> listener;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean busy;
    private CharSequence lastUpdatedLabel;
    private String state = "";
    private float downY;
    /** 1 while a drag down is pulling the header, -1 while a drag up at the end pulls a load, else 0. */
    private int pull;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (canLoad() && canScroll(-1) && !canScroll(1))
                load();
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = line(context);
        footer = line(context);
        footer.setText("正在加载…");
        refreshableView = createRefreshableView(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The list, grid or recycler view inside. */
    protected abstract T createRefreshableView(Context context);

    private static TextView line(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setVisibility(GONE);
        return text;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
        showHeader(state);
    }

    /** Ends a refresh or a load: hides the header and the footer, and lets the next one start. */
    public void onRefreshComplete() {
        busy = false;
        state = "";
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void showHeader(String state) {
        this.state = state;
        header.setText(lastUpdatedLabel == null ? state : state + "\n最后更新：" + lastUpdatedLabel);
        if (!state.isEmpty())
            header.setVisibility(VISIBLE);
    }

    private void refresh() {
        busy = true;
        showHeader("正在刷新…");
        if (listener != null) {
            listener.onRefresh(this);
            listener.onPullDownToRefresh(this);
        }
    }

    private void load() {
        busy = true;
        footer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoad(this);
            listener.onPullUpToRefresh(this);
        }
    }

    private boolean canLoad() {
        return scrollLoadEnabled && hasMoreData && !busy;
    }

    /** Whether the refreshable view can scroll further up (direction < 0) or down (> 0). */
    private boolean canScroll(int direction) {
        if (!(refreshableView instanceof AbsListView))
            return refreshableView.canScrollVertically(direction);
        AbsListView list = (AbsListView) refreshableView;
        int count = list.getChildCount();
        if (count == 0)
            return false;
        if (direction < 0)
            return list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop();
        return list.getLastVisiblePosition() < list.getCount() - 1
                || list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && !busy)
                    pull = dy > touchSlop && !canScroll(-1) ? 1 : dy < -touchSlop && canLoad() && !canScroll(1) ? -1 : 0;
                if (pull > 0)
                    showHeader(dy > pullDistance ? "松开刷新" : "下拉刷新");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pull > 0 && up && dy > pullDistance)
                    refresh();
                else if (pull < 0 && up)
                    load();
                else if (pull > 0)
                    onRefreshComplete();
                pull = 0;
                break;
        }
        return pull != 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }
}
