/*
 * Draws the theme's list divider after each laid-out row of a RecyclerView and reserves room for
 * it. The constructor reads the drawable and converts the dp margin to pixels once; getItemOffsets
 * then adds the divider's intrinsic height below each item (vertical) or its width to the right
 * (horizontal), and onDraw paints the divider into that gap on every pass, inset by the margin at
 * both ends.
 */
package com.brireza.coinmarketcap.others;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * The theme's list divider between rows, inset at both ends by a margin given in dp.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;
    private final int margin;

    public MyDividerItemDecoration(Context context, int orientation, int margin) {
        // Reads the listDivider attribute from the context's theme; the TypedArray is recycled
        // right after the drawable is taken, because it must be released once read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        // Converts dp to pixels for the current density, e.g. 16 dp at density 2.0 gives 32 px,
        // and 15 dp at 1.5 gives 22.5, which Math.round makes 23.
        this.margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so each divider sits just past its own row's bottom
        // (or right) edge plus that row's layout margin.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Any orientation value other than DividerItemDecoration.VERTICAL takes the horizontal
            // branch, both here and in getItemOffsets.
            if (orientation == DividerItemDecoration.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                // Spans the parent's padded width minus the margin at each end, e.g. width 1080,
                // no padding and a 32 px margin gives x from 32 to 1048.
                divider.setBounds(parent.getPaddingLeft() + margin, top,
                        parent.getWidth() - parent.getPaddingRight() - margin, top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop() + margin,
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom() - margin);
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == DividerItemDecoration.VERTICAL) {
            // Each item, the last one included, gets a bottom gap equal to the divider's intrinsic
            // height, matching the band that onDraw paints below it.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
