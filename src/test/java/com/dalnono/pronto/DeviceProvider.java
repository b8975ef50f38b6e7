package com.dalnono.pronto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A provider of the device's data that Robolectric leaves out: it answers queries only, writes change nothing. */
public abstract class DeviceProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
