/*
 * Reads the theme's list divider drawable once, at construction, and on every draw pass paints it
 * along the bottom edge of each child currently laid out. Each line runs from the list's left
 * padding plus the margin to its right padding, so only the left end is indented.
 */
package com.brivadex.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider under each row of a vertical list, indented by the given margin.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int margin;

    public DividerItemDecoration(Context context, int orientation, int margin) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        // The drawable has already been read out, so the attribute array can be released here.
        attributes.recycle();
        this.margin = margin;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A theme with no list divider gives a null drawable, and then nothing is drawn.
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // A drawable with no intrinsic height reports -1, so the height is clamped to at least
            // one pixel; bounds become top to top + 1.
            divider.setBounds(left, top, right, top + Math.max(divider.getIntrinsicHeight(), 1));
            divider.draw(c);
        }
    }
}
