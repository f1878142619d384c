/*
 * Adds a divider after each RecyclerView item: getItemOffsets reserves the gap, and onDraw paints
 * the divider colour into that gap for each attached child. The thickness is fixed in the
 * constructor from the screen density.
 */
package com.brivito.hud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivito.hud.R;

/**
 * RecyclerView 的分割线：orientation 与 LinearLayoutManager 相同，VERTICAL(1) 时在每项下面画横线，
 * HORIZONTAL(0) 时在每项右边画竖线。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mOrientation;
    private final int mSize;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // Integer division gives one pixel per 160 dpi, at least one: 480 dpi gives 3 px and 120
        // dpi gives 1 px.
        mSize = Math.max(1, context.getResources().getDisplayMetrics().densityDpi / 160);
        mPaint.setColor(context.getResources().getColor(R.color.settingDividerColor));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The bar spans the parent's width inside its padding and starts at the child's
                // bottom, filling exactly the offset reserved for it.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mSize, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
