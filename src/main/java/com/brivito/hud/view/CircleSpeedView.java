/*
 * Shows the current speed as a ring filled in proportion to a 180 km/h maximum, with the number
 * and a km/h label beside it, all inflated from layout_circle_speed. Every constructor reaches
 * initView, which wires up the children and starts the display at speed 0.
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
 * Description : 圆圈速度显示view
 */
public class CircleSpeedView extends LinearLayout
{
    private CircleView cv_speed;
    private TextView tv_speed;
    private TextView tv_speed_unit;

    private float MaxSpeed = 180.0F;

    public CircleSpeedView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CircleSpeedView(Context context)
    {
        this(context, null);
    }

    public CircleSpeedView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);

    }

    private void initView()
    {
        View view = View.inflate(getContext(), R.layout.layout_circle_speed, null);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        addView(view);

        cv_speed = findViewById(R.id.cv_speed);
        tv_speed = findViewById(R.id.tv_speed);
        tv_speed_unit = findViewById(R.id.tv_speed_unit);
        setSpeed(0);
    }

    public void setColor(int color)
    {
        cv_speed.setColor(color);
        tv_speed.setTextColor(color);
        tv_speed_unit.setTextColor(color);
    }

    /**
     * Ring progress is speed / 180 × 100 in float, then truncated: 90 gives 50, 1 gives 0, and 200
     * gives 111, since nothing clamps it here. The unit text is rewritten on each call.
     */
    @SuppressLint("SetTextI18n")
    public void setSpeed(int speed)
    {
        cv_speed.setTargetProgress((int)(speed / MaxSpeed * 100));
        tv_speed.setText(speed + "");
        tv_speed_unit.setText("km/h");
    }
}
