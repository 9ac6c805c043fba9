/*
 * Stand-in for FlexibleDivider (com.yqritc.recyclerviewflexibledivider): the shared part of the
 * divider decorations. Each item gets a divider of the given size and colour after it (below
 * for HorizontalDividerItemDecoration, to its right for VerticalDividerItemDecoration); the last
 * item (the last row of a grid for horizontal dividers) gets none unless showLastDivider() was
 * called. Offsets reserve the space and onDraw paints the divider there.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_COLOR = 0xFFDDDDDD;
    private static final int DEFAULT_SIZE = 2;

    protected final int mSize;
    protected final boolean mShowLastDivider;
    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    protected FlexibleDividerDecoration(Builder<?> builder) {
        mSize = builder.mSize;
        mShowLastDivider = builder.mShowLastDivider;
        mPaint.setColor(builder.mColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.setEmpty();
        if (hasDivider(parent, parent.getChildAdapterPosition(view))) {
            setItemOffsets(outRect);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, parent.getChildAdapterPosition(child))) {
                getDividerBound(child, mBounds);
                c.drawRect(mBounds, mPaint);
            }
        }
    }

    private boolean hasDivider(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        return mShowLastDivider || position < adapter.getItemCount() - lastDividerCount(parent, adapter.getItemCount());
    }

    /** How many trailing items have no divider when the last one is not shown. */
    protected int lastDividerCount(RecyclerView parent, int itemCount) {
        return 1;
    }

    protected static int lastRowCount(RecyclerView parent, int itemCount) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int rest = itemCount % spanCount;
            return rest == 0 ? spanCount : rest;
        }
        return 1;
    }

    protected abstract void setItemOffsets(Rect outRect);

    protected abstract void getDividerBound(View child, Rect bounds);

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Context mContext;
        private int mColor = DEFAULT_COLOR;
        private int mSize = DEFAULT_SIZE;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        public T color(int color) {
            mColor = color;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(mContext, colorId));
        }

        public T size(int size) {
            mSize = size;
            return (T) this;
        }

        public T showLastDivider() {
            mShowLastDivider = true;
            return (T) this;
        }
    }
}
