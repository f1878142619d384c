/*
 * A process-wide singleton wraps the telephony and audio services for the phone features: it looks
 * up numbers by exact contact name, starts calls, registers one call-state listener and toggles
 * the speakerphone. The instance holds the application context, so the services are bound from the
 * first caller's context and contexts passed to later getInstance calls are ignored.
 * unRegisterPhoneCallListener does something only after registerPhoneCallListener has created the
 * listener. Answering and ending calls go through TelecomManager from the caller's context and use
 * no instance state.
 */
package com.brivito.hud.library.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brivito.hud.bean.PersonBean;
import com.brivito.hud.listener.MyPhoneStateListener;

import java.util.ArrayList;

/**
 * 电话工具: 查联系人号码, 拨号, 监听通话状态, 免提, 接听和挂断
 */
public class PhoneUtil {
    private static final String TAG = PhoneUtil.class.getName();

    private static PhoneUtil instance;
    private Context mContext;
    private TelephonyManager mTelephonyManager;
    private AudioManager mAudioManager;
    private MyPhoneStateListener mPhoneStateListener;

    private PhoneUtil(Context context) {
        // The application context, not the caller's, lets the static instance outlive the activity
        // that created it.
        mContext = context.getApplicationContext();
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Synchronized so two threads calling it first at the same moment still create only one
     * instance.
     */
    public static synchronized PhoneUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneUtil(context);
        }
        return instance;
    }

    /**
     * Every number of the contacts whose display name is exactly name, one PersonBean each.
     */
    public ArrayList<PersonBean> getPhoneContacts(String name) {
        ArrayList<PersonBean> persons = new ArrayList<PersonBean>();
        // The projection puts the name in column 0 and the number in column 1, the indexes read
        // below.
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?", new String[]{name}, null);
        // query can return null; the result is then an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PersonBean person = new PersonBean();
                person.Name = cursor.getString(0);
                person.PhoneNum = cursor.getString(1);
                persons.add(person);
            }
            cursor.close();
        }
        Log.d(TAG, "getPhoneContacts:" + name + " " + persons.size());
        return persons;
    }

    /**
     * 直接拨打电话
     */
    public static void call(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public void registerPhoneCallListener() {
        // The listener is created once and reused, so repeated registrations listen again with the
        // same object instead of adding another.
        if (mPhoneStateListener == null) {
            mPhoneStateListener = new MyPhoneStateListener(mContext);
        }
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unRegisterPhoneCallListener() {
        if (mPhoneStateListener != null) {
            // LISTEN_NONE stops the callbacks but keeps the object, so a later register reuses it.
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public void setSpeakerOn(boolean on) {
        mAudioManager.setSpeakerphoneOn(on);
    }

    /**
     * 免提开关切换 (context: the caller's activity; the audio service is already at hand)
     */
    public void switchSpeakerState(Context context) {
        setSpeakerOn(!mAudioManager.isSpeakerphoneOn());
    }

    /**
     * 接听来电
     */
    public static void answerRingingCall(Context context) {
        ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
    }

    /**
     * 挂断电话
     */
    public static void endCall(Context context) {
        ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
    }
}
