package com.zenrolin.webapp.ExpandableListView;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One row's swipe menu: a creator adds the item views, in order.
 */
public class SwipeMenu extends LinearLayout {

    /**
     * Starts empty; a menu that gets no item views is never shown.
     */
    public SwipeMenu(Context context) {
        super(context);
    }
}
