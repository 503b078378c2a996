package lee.pullrefresh.lib;

import android.content.Context;
import android.widget.ListView;

/**
 * Stand-in for the pull-to-refresh library's waterfall list (not served by any registry): a plain
 * ListView, so its items show in one column.
 */
public class MultiColumnListView extends ListView {

    public MultiColumnListView(Context context) {
        super(context);
    }
}
