package com.dalnono.pronto;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's gallery that Robolectric leaves out: an app that answers the image pick, and the media store that gives
 * the file of the picked image.
 */
public class DeviceGallery extends DeviceProvider {

    private static File image;

    /** Puts the image in the gallery and returns the address a pick of it hands back. */
    public static Uri install(File file) {
        image = file;
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.gallery";
        picker.activityInfo.name = "com.example.gallery.PickActivity";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), picker);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {image.getPath()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }
}
