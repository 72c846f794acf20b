package com.zenrolin.webapp.ExpandableListView;

import android.view.View;

/**
 * A row's view, and whether the list may hand it back for reuse.
 */
public class ContentViewWrapper {

    public final View view;
    public final boolean reUsable;

    /**
     * reUsable false keeps the view from ever coming back as convertView.
     */
    public ContentViewWrapper(View view, boolean reUsable) {
        this.view = view;
        this.reUsable = reUsable;
    }
}
