/*
 * Paints a one-pixel divider along the bottom edge of each row the RecyclerView currently holds,
 * drawn after and on top of the rows. The colour is read once, in the constructor, from the
 * divider colour resource.
 */
package com.zenrolin.webapp.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrolin.webapp.R;

/**
 * Draws a one-pixel line under each row.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single Paint is reused for every row and every frame, so drawing allocates nothing.
     */
    private final Paint mPaint = new Paint();

    public SimpleDividerItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.divider));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // getChildCount counts only the views the list holds right now, so items scrolled off
        // screen get no line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The rectangle runs from bottom - 1 to bottom, one pixel tall, between the parent's
            // left and right padding. For example, a width of 1080 with 16 px padding on each side
            // draws from x = 16 to x = 1064.
            c.drawRect(parent.getPaddingLeft(), child.getBottom() - 1,
                    parent.getWidth() - parent.getPaddingRight(), child.getBottom(), mPaint);
        }
    }
}
