/*
 * Initialises the iFlytek speech service with the app id from resources and the VoiceRobot
 * singleton. After a half-second pause on a worker thread, it opens either the welcome screen or
 * the home screen and finishes itself. The choice depends on whether the value stored in
 * SharedPreferencesUtil matches the current version name.
 */
package com.brivito.hud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.brivito.hud.R;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.library.voice.VoiceRobot;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getName();
    final String[] sampleAssets = {"help.pdf"};
    private boolean isNeedWelcome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StringBuffer param = new StringBuffer();
        param.append("appid=" + getString(R.string.app_id));
        param.append(",");
        param.append("engine_mode=msc");
        // The parameter string has the form appid=<app_id>,engine_mode=msc, and the utility is
        // created here, before VoiceRobot is initialised below.
        SpeechUtility.createUtility(SplashActivity.this, param.toString());
        Setting.setShowLog(false);
        VoiceRobot.getInstance(getApplicationContext()).init();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    // This runs only after the 500 ms sleep; if the sleep is interrupted, neither
                    // screen is opened and the splash stays up.
                    isNeedWelcome = needShowWelcome();
                    if(!isNeedWelcome){
                        turnToHomeActivity();
                    }
                    else{
                        turnToWelcomeActivity();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void turnToWelcomeActivity(){
        Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void turnToHomeActivity(){
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void finish() {
        super.finish();
    }

    private boolean needShowWelcome() {
        String preVersion = SharedPreferencesUtil.getInstance(getApplicationContext()).getIsFirstLogin();
        // A missing stored value, or one that differs from the current version name, shows the
        // welcome screen; for example, stored 2.4.3 against current 2.4.4 does. An equal value
        // goes straight to home.
        return preVersion == null || !preVersion.equals(FucUtil.getVersionName(SplashActivity.this));
    }
}
