/*
 * Watches for a mostly sideways swipe, finds the row where the finger went down, and has the menu
 * creator fill a new SwipeMenu for that group or child row if the adapter allows swiping it. The
 * filled menu appears in a PopupWindow laid over the row. Clicking an item dismisses the popup and
 * reports the group, child, menu and item index to the listener. The down point saved in
 * onInterceptTouchEvent is read later by onTouchEvent and openMenu, so a gesture counts only if
 * this view saw its down event. The adapter must be a BaseSwipeMenuExpandableListAdapter.
 */
package com.zenrolin.webapp.ExpandableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

/**
 * An expandable list whose swipable rows open a swipe menu when swiped sideways. The menu shows
 * over the row's right side when it sticks to 1, else over its left side.
 */
public class SwipeMenuExpandableListView extends ExpandableListView {

    /**
     * childPosition is -1 for a group row, and index follows the order in which the creator added
     * items. The list ignores the returned value.
     */
    public interface OnMenuItemClickListenerForExpandable {
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    /**
     * Only 1 puts the menu at the row's right edge. Any other value, including the default 0, puts
     * it at the left.
     */
    private int mMenuStickTo;
    private SwipeMenuExpandableCreator mMenuCreator;
    private OnMenuItemClickListenerForExpandable mOnMenuItemClickListener;
    /**
     * Distance in pixels that a pointer must move before a gesture counts as a swipe, scaled to
     * the screen.
     */
    private final int mTouchSlop;
    /**
     * Start of the current gesture in this view's coordinates, rewritten on each down event.
     */
    private float mDownX, mDownY;

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmMenuStickTo(int menuStickTo) {
        mMenuStickTo = menuStickTo;
    }

    public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down event always falls through to super as well, so the list can still scroll and
        // click as usual.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            // The row gives the gesture up to the list.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the up event opens the menu. The menu appears when the finger lifts, not while it
        // drags.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isSwipe(ev)) {
            // The row comes from the down point, so a swipe that drifts across other rows still
            // opens the row where it began.
            openMenu(pointToPosition((int) mDownX, (int) mDownY));
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // The horizontal distance must beat both the slop and the vertical distance. With slop 16,
        // dx 40 and dy 10 this is a swipe. With dx 40 and dy 50 it is not, and the list scrolls
        // instead.
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    /**
     * Builds the swiped row's menu through the creator and shows what it holds.
     */
    private void openMenu(int flatPosition) {
        // pointToPosition gives INVALID_POSITION when the down point hit no row.
        if (flatPosition == INVALID_POSITION || mMenuCreator == null) {
            return;
        }
        // A flat position counts group and child rows together. Unpacking it gives the group index
        // and a child index of -1 for a group row.
        long packed = getExpandableListPosition(flatPosition);
        final int group = getPackedPositionGroup(packed);
        final int child = getPackedPositionChild(packed);
        // The cast throws ClassCastException if any other kind of adapter is set.
        BaseSwipeMenuExpandableListAdapter adapter =
                (BaseSwipeMenuExpandableListAdapter) getExpandableListAdapter();
        final SwipeMenu menu = new SwipeMenu(getContext());
        // A row the adapter marks as not swipable gets no create call. Its menu stays empty and
        // the check below returns.
        if (child == -1 && adapter.isGroupSwipable(group)) {
            mMenuCreator.createGroup(menu);
        } else if (child != -1 && adapter.isChildSwipable(group, child)) {
            mMenuCreator.createChild(menu);
        }
        // This also returns when the creator added no items.
        if (menu.getChildCount() == 0) {
            return;
        }
        // getChildAt counts only visible rows, so the flat position is offset by the first visible
        // one. Flat position 12 with first visible 9 gives child 3.
        View row = getChildAt(flatPosition - getFirstVisiblePosition());
        // The popup matches the row's height and wraps its items' width. The final true makes it
        // focusable.
        final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                row.getHeight(), true);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Each listener captures its own final copy of the loop index.
            final int index = i;
            menu.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener runs, whatever the listener then
                    // returns.
                    popup.dismiss();
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(group, child, menu, index);
                    }
                }
            });
        }
        // An unspecified measure gives the menu's natural width, which the x offset needs before
        // the popup is shown.
        menu.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // With a row width of 1080 and a menu width of 300, x is 780, so the menu's right edge
        // meets the row's right edge.
        int x = mMenuStickTo == 1 ? row.getWidth() - menu.getMeasuredWidth() : 0;
        // showAsDropDown places the popup below the anchor. The offset of minus the row height
        // lifts it up to cover the row itself.
        popup.showAsDropDown(row, x, -row.getHeight());
    }
}
