/*
 * Plain View subclass with no drawing or state of its own; each of the four standard constructors
 * only forwards to the matching View constructor, so it behaves like a bare View.
 */
package com.brivito.hud.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class RecodingView extends View {
    public RecodingView(Context context) {
        super(context);
    }

    public RecodingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecodingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecodingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
