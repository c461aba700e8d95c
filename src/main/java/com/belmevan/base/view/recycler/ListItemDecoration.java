/*
 * Leaves a divider gap under each list row except the last and fills it with a solid colour.
 * getItemOffsets reserves the space through the overridable offsetItemView, and onDraw paints a
 * strip of the same height under each laid-out child. Both compare the row's adapter position with
 * the adapter's item count.
 */
package com.belmevan.base.view.recycler;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a normalMargin gap below every row but the last and paints it with normalPaint.
 * Positions are adapter positions, headers included.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    protected int normalMargin;
    protected Paint normalPaint;

    /**
     * Density comes from system resources, not a context. At density 2.75 the gap rounds to 3 px,
     * and Math.max keeps it at 1 px or more on low densities.
     */
    public ListItemDecoration() {
        // 1dp divider line.
        normalMargin = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
        normalPaint = new Paint();
        normalPaint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A missing adapter counts as zero items, so every row then gets an empty rect.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        offsetItemView(outRect, view, parent, state, itemCount, parent.getChildAdapterPosition(view));
    }

    protected void offsetItemView(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state, int itemCount, int position) {
        // With 5 items, positions 0 to 3 get normalMargin at the bottom and position 4 gets none;
        // with 0 items the limit is -1, so no position passes.
        outRect.set(0, 0, 0, position < itemCount - 1 ? normalMargin : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // This test is written separately from offsetItemView. A subclass that overrides
            // offsetItemView changes only the reserved space, not where the strip is painted.
            if (parent.getChildAdapterPosition(child) < itemCount - 1) {
                c.drawRect(left, child.getBottom(), right, child.getBottom() + normalMargin, normalPaint);
            }
        }
    }
}
