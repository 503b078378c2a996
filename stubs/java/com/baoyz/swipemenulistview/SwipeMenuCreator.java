package com.baoyz.swipemenulistview;

/**
 * Stand-in for the SwipeMenuListView library, which is not served: fills the menu that a row of
 * the list shows when swiped to the left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
