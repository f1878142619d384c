package com.brivito.hud.host;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Host side: the phone's contacts provider (authority com.android.contacts) over in-memory rows.
 * Answers the phone-number table (Phone.CONTENT_URI, one row per number) and the contacts table
 * (ContactsContract.Contacts.CONTENT_URI, one row per person) with the caller's projection,
 * selection, arguments and sort order.
 */
public class ContactsHost extends HostProvider {
    private static ContactsHost current;
    private static Object currentApp;

    private final Rows phones = new Rows(Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER);
    private final Rows contacts = new Rows(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.HAS_PHONE_NUMBER);

    /** The provider of this run, registered with the host on first use. */
    public static ContactsHost get() {
        if (currentApp != RuntimeEnvironment.getApplication()) {
            currentApp = RuntimeEnvironment.getApplication();
            current = Robolectric.setupContentProvider(ContactsHost.class, ContactsContract.AUTHORITY);
        }
        return current;
    }

    /** Adds a number to the person called name (a new person the first time). */
    public ContactsHost add(String name, String number) {
        Cursor known = contacts.query(null, ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name}, null);
        long id = known.moveToFirst() ? known.getLong(0) : contacts.size() + 1;
        if (known.getCount() == 0) {
            contacts.add(id, name, 1);
        }
        known.close();
        phones.add(phones.size() + 1, id, name, number);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Rows table = uri.getPath().startsWith("/data/phones") ? phones
                : uri.getPath().startsWith("/contacts") ? contacts : null;
        if (table == null) {
            throw new IllegalArgumentException("not a table of this host: " + uri);
        }
        return table.query(projection, selection, selectionArgs, sortOrder);
    }
}
