/*
 * A horizontal row of equal-width text segments, built once in the constructor from the layout's
 * entries attribute. Selection is the selected flag of the child views: a tap marks its segment
 * and then reports the index, while setCurrentIndex only marks, so saved choices can be restored
 * without a callback.
 */
package com.brivito.hud.view.segment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.ScreenUtil;

/**
 * 分段选择控件：布局里 android:entries 给出的每个文字成为一段，横向等分。
 * 点击某段时选中它并把序号报告给 OnSegmentControlClickListener。
 */
public class SegmentControl extends LinearLayout {

    private OnSegmentControlClickListener mListener;

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only entries is requested, so index 0 of the TypedArray is that attribute; the array is
        // recycled as soon as the texts are read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] texts = a.getTextArray(0);
        a.recycle();
        for (int i = 0; i < texts.length; i++) {
            // A final copy of the loop index lets each segment's click handler report its own
            // position.
            final int index = i;
            TextView segment = new TextView(context);
            segment.setText(texts[i]);
            segment.setGravity(Gravity.CENTER);
            int padding = ScreenUtil.dip2px(context, 8);
            segment.setPadding(padding, padding, padding, padding);
            // 选中的一段反色显示
            segment.setTextColor(FucUtil.getDefaultTextColorStateList(context));
            segment.setBackground(FucUtil.getDefaultBackgroundDrawable(context));
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentIndex(index);
                    if (mListener != null) {
                        mListener.onSegmentControlClick(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly, whatever the text lengths.
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }

    /**
     * 只显示选中状态，不通知监听者
     */
    public void setCurrentIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside 0..count-1 clears every segment.
            getChildAt(i).setSelected(i == index);
        }
    }
}
