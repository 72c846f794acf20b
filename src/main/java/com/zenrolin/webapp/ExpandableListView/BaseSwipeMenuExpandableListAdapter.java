/*
 * Lets subclasses build group and child rows as a ContentViewWrapper, a view plus a flag saying
 * whether it may be reused. The base class records flagged views in a weakly held set. A recycled
 * convertView is passed back to a subclass only when that view was recorded; otherwise the
 * subclass receives null and must build a fresh row. Subclasses also say which groups and children
 * are swipable, and SwipeMenuExpandableListView asks this before it builds a menu.
 */
package com.zenrolin.webapp.ExpandableListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * An expandable list adapter whose rows come from ContentViewWrappers and may be swiped open.
 */
public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Keys are held weakly, so a row view the list has dropped can be collected without being
     * taken out of this set.
     */
    private final Set<View> reUsableViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * convertView is null unless an earlier wrapper flagged that exact view as reusable.
     */
    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                               View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition,
                                                               boolean isLastChild, View convertView,
                                                               ViewGroup parent);

    /**
     * Read by SwipeMenuExpandableListView.openMenu. False means a swipe on the group row opens no
     * menu.
     */
    public abstract boolean isGroupSwipable(int groupPosition);

    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // reusable filters convertView before the subclass sees it, and shown records the result
        // afterwards. A view becomes reusable only after one wrapper has flagged it.
        return shown(getGroupViewAndReUsable(groupPosition, isExpanded, reusable(convertView), parent));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        return shown(getChildViewAndReUsable(groupPosition, childPosition, isLastChild,
                reusable(convertView), parent));
    }

    private View shown(ContentViewWrapper wrapper) {
        // Views are only ever added, never removed. A view flagged once stays reusable until it is
        // collected, even if a later wrapper for it is not flagged.
        if (wrapper.reUsable) {
            reUsableViews.add(wrapper.view);
        }
        return wrapper.view;
    }

    /**
     * Hands a row view back only when its wrapper said it may be reused.
     */
    private View reusable(View convertView) {
        // A null convertView is not in the set, so the result is null in that case as well.
        return reUsableViews.contains(convertView) ? convertView : null;
    }

    /**
     * Reloads the rows from the data.
     */
    public void notifyDataSetChanged(boolean reload) {
        notifyDataSetChanged();
    }
}
