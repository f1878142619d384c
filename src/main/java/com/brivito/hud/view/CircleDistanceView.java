/*
 * Shows a distance as a ring plus a number and a unit label, all inflated from
 * layout_circle_distance into this LinearLayout. The constructors chain down to the three-argument
 * one, so every way of creating the view runs initView exactly once. The setters then forward to
 * the ring and text children found there, and setColor tints all three of them together.
 */
package com.brivito.hud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivito.hud.R;

/**
 * Description : 圆圈距离显示view
 */
public class CircleDistanceView extends LinearLayout
{
    private CircleView cv_distance;
    private TextView tv_distance;
    private TextView tv_distance_unit;

    public CircleDistanceView(Context context)
    {
        this(context, null);
    }

    public CircleDistanceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircleDistanceView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * findViewById searches only the child tree, so the inflated view must be added before these
     * lookups; the ring starts at progress 1.
     */
    private void initView()
    {
        View view = View.inflate(getContext(), R.layout.layout_circle_distance, null);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        addView(view);

        cv_distance = findViewById(R.id.cv_distance);
        tv_distance = findViewById(R.id.tv_distance);
        tv_distance_unit = findViewById(R.id.tv_distance_unit);
        setDistanceProgress(1);
    }

    /**
     * The value is handed to the ring unchanged, with no scaling or bounds check here.
     */
    public void setDistanceProgress(int distanceProgress)
    {
        cv_distance.setTargetProgress(distanceProgress);
    }

    public void setColor(int color)
    {
        cv_distance.setColor(color);
        tv_distance.setTextColor(color);
        tv_distance_unit.setTextColor(color);
    }

    @SuppressLint("SetTextI18n")
    public void setDistance(String distance)
    {
        tv_distance.setText(distance);
    }

    public void setUnit(String unit)
    {
        tv_distance_unit.setText(unit);
    }
}
