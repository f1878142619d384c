/*
 * Shows or hides itself according to network connectivity. When attached to a window, it starts a
 * thread that sleeps refresh_time milliseconds and then posts refreshState to the view's UI queue,
 * so visibility changes run on the main thread. count is touched only by those posted calls and
 * tracks consecutive failed checks.
 */
package com.brivito.hud.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivito.hud.library.util.NetworkUtils;

/**
 * Description: 网络显示
 */
public class NetworkTextView extends TextView
{
    /**
     * Kept so that refreshState can pass a context to NetworkUtils.isConnected.
     */
    private Context mContext;
    private Thread refreshThread;
    private float refresh_time = 1000.0F;

    private int count;

    public NetworkTextView(Context context)
    {
        super(context);
        mContext = context;
    }

    public NetworkTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public NetworkTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NetworkTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    /**
     * Hidden as soon as a check finds a connection, and shown only once count exceeds 5. With the
     * 1000 ms interval, the view appears after about six consecutive disconnected checks, so short
     * drops do not show it.
     */
    private void refreshState()
    {
        if (NetworkUtils.isConnected(mContext))
        {
            count = 0;
            setVisibility(GONE);
        } else
        {
            count++;
            if (count > 5)
                setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Reset so that failures from an earlier attachment do not carry into this one.
        count = 0;
        refreshThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    SystemClock.sleep((long) refresh_time);
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            refreshState();
                        }
                    });
                }
            }
        });
        refreshThread.start();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
}
