/*
 * Shows the welcome layout, whose start button stores the current version name via
 * putIsFirstLogin, opens HomeActivity and finishes this activity.
 */
package com.brivito.hud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivito.hud.R;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.SharedPreferencesUtil;

/**
 * 欢迎界面：第一次启动或版本更新后显示。点击开始后记下当前版本，以后启动直接进入首页。
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_welcome_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // SplashActivity 比较这个版本号来决定是否再显示欢迎界面
        SharedPreferencesUtil.getInstance(getApplicationContext()).putIsFirstLogin(FucUtil.getVersionName(this));
        startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
        // Finishing here keeps the back key on the home screen from returning to this welcome
        // page.
        finish();
    }
}
