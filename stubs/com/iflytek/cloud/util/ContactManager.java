/*
 * Stand-in for iFlytek's com.iflytek.cloud.util.ContactManager (SDK not served): reads the contact
 * names from Android's contacts provider for the dictation lexicon.
 */
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

public class ContactManager {
    // 上次查到的名字，用来判断通讯录是否变了
    private static String lastNames;

    private final Context context;
    private final ContactListener listener;

    private ContactManager(Context context, ContactListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static ContactManager createManager(Context context, ContactListener listener) {
        return new ContactManager(context, listener);
    }

    /**
     * 稍后在主线程回复：每行一个名字，以及与上次相比是否有变。
     */
    public void asyncQueryAllContactsName() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StringBuilder names = new StringBuilder();
                Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        names.append(cursor.getString(0)).append('\n');
                    }
                    cursor.close();
                }
                boolean changed = !names.toString().equals(lastNames);
                lastNames = names.toString();
                listener.onContactQueryFinish(lastNames, changed);
            }
        });
    }

    public interface ContactListener {
        void onContactQueryFinish(String contactInfos, boolean changeFlag);
    }
}
