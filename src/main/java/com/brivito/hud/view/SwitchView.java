/*
 * A toggle view whose drawn state changes only through setOpened or toggleSwitch; a click just
 * reports the current state to the listener, which decides whether to change it. onMeasure asks
 * for 52 by 28 dp unless the parent constrains the size, and onDraw paints a pill-shaped track
 * coloured by the state with a white thumb at the left or right end.
 */
package com.brivito.hud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivito.hud.R;
import com.brivito.hud.library.util.ScreenUtil;

/**
 * 开关控件，画一条轨道和一个圆形滑块，打开时滑块在右边。
 * 点击只把用户的操作报告给 OnStateChangedListener，开关本身不变：由监听者决定是否调用
 * toggleSwitch 改变状态（例如微信开关要先取得通知权限）。
 */
public class SwitchView extends View {

    private static final int COLOR_OFF = 0xFF616161;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final int mColorOn;
    private boolean isOpened = false;
    private OnStateChangedListener mListener;

    public interface OnStateChangedListener {
        /** 关闭状态下被点击 */
        void toggleToOn(View view);

        /** 打开状态下被点击 */
        void toggleToOff(View view);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColorOn = context.getResources().getColor(R.color.colorPressed);
        // Clickable so taps reach performClick without an outside click listener.
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * 显示保存的状态，不通知监听者
     */
    public void setOpened(boolean opened) {
        isOpened = opened;
        invalidate();
    }

    /**
     * 监听者确认后切换到该状态
     */
    public void toggleSwitch(boolean open) {
        setOpened(open);
    }

    @Override
    public boolean performClick() {
        // The base call still runs any OnClickListener and sends the accessibility click event
        // before the listener is told.
        super.performClick();
        if (mListener != null) {
            if (isOpened) {
                mListener.toggleToOff(this);
            } else {
                mListener.toggleToOn(this);
            }
        }
        // The click always counts as handled, even when no listener is set.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(ScreenUtil.dip2px(getContext(), 52), widthMeasureSpec),
                resolveSize(ScreenUtil.dip2px(getContext(), 28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height is the radius, so the track ends are full semicircles and the thumb's
        // centre sits one radius in from an end; a 28 px high view gives a 14 px radius and an
        // 11.2 px thumb.
        float radius = getHeight() / 2f;
        mTrack.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(isOpened ? mColorOn : COLOR_OFF);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(isOpened ? getWidth() - radius : radius, radius, radius * 0.8f, mPaint);
    }
}
