package com.brivito.hud.library.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Shows icon texts (the icon_* strings) in the icon font from assets.
 */
public class FontHelper {
    public static final String ICON_FONT = "fonts/iconfont.ttf";

    private static Typeface iconFont;

    public static void applyIconFontTextView(Context context, TextView textView) {
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getAssets(), ICON_FONT);
        }
        textView.setTypeface(iconFont);
    }
}
