/*
 * Tracks call state in the shared ConstUtil.isOnPhoneState flag and pauses voice input during
 * calls. Ringing and off-hook set the flag and stop VoiceRobot recording, while idle clears the
 * flag, restarts wake-up listening and turns the speakerphone on.
 */
package com.brivito.hud.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.util.PhoneUtil;
import com.brivito.hud.library.voice.VoiceRobot;
import com.brivito.hud.util.ConstUtil;

public class MyPhoneStateListener extends PhoneStateListener {

    private static final String TAG = MyPhoneStateListener.class.getName();
    private Context mContext;

    public MyPhoneStateListener(Context context) {
        // The stored Context is what each callback passes to the VoiceRobot and PhoneUtil
        // getInstance calls.
        mContext = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                ConstUtil.isOnPhoneState = false;
                Log.e(TAG, "空闲、挂断状态");
                VoiceRobot.getInstance(mContext).startAwake();
                PhoneUtil.getInstance(mContext).setSpeakerOn(true);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                ConstUtil.isOnPhoneState = true;
                Log.e(TAG, "振铃状态");
                VoiceRobot.getInstance(mContext).stopRecording();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                ConstUtil.isOnPhoneState = true;
                Log.e(TAG, "接听状态");
                VoiceRobot.getInstance(mContext).stopRecording();
                break;
            // Any other state leaves the flag and voice input as they are.
            default:
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }

}
