/*
 * Draws a progress ring: setTargetProgress clamps the value and requests a redraw, and onDraw
 * derives the stroke and bounds from the current view size every time, so the ring scales with the
 * layout.
 */
package com.brivito.hud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description : 圆环进度, the ring behind CircleSpeedView and CircleDistanceView. A faint full
 * ring with an arc over it from the top, clockwise, for the progress (0..100, clamped).
 */
public class CircleView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private int mColor = Color.WHITE;
    private int mProgress;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setTargetProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one twelfth of the shorter side, and the rectangle is inset by a full
        // stroke so the half stroke outside the path stays inside the view; a 120 px view gets a
        // 10 px stroke and an oval from 10 to 110.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // 底环
        mPaint.setColor(mColor);
        mPaint.setAlpha(60);
        canvas.drawOval(mRect, mPaint);
        // 进度
        mPaint.setAlpha(255);
        canvas.drawArc(mRect, -90, mProgress * 3.6f, false, mPaint);
    }
}
