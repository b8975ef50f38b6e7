/*
 * Checks whether a Permission is held by MainActivity and, on Android M and later, starts a
 * runtime request when it is not. isPermissionGranted answers at once. The user's choice arrives
 * later in the activity's permission-result callback, keyed by the permission's ordinal. When the
 * system says a rationale should be shown, the request waits behind a Snackbar with an OK action.
 */
package com.dalnono.pronto.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dalnono.pronto.R;
import com.dalnono.pronto.ui.activity.MainActivity;

import timber.log.Timber;

public class PermissionManager {

    private final MainActivity activity;

    public PermissionManager(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when the permission is held now. On M and later, a false result means a
     * request or rationale Snackbar has already been started, so calling this repeatedly while
     * denied starts a new request each time.
     */
    public boolean isPermissionGranted(Permission permission) {
        boolean isGranted = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API level 23, permissions can't be requested at runtime
            int permissionResult = activity.checkCallingOrSelfPermission(permission.value);
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                Timber.d("Device API level < Android M. Permission %s is granted", permission.value);
            } else {
                Timber.w("Permission %s not is granted! You're not able to change permissions at runtime"
                        , permission.value);
                // On these versions nothing is requested, so false here stays false for this
                // install.
                isGranted = false;
            }
        } else {
            // From API level 23, permissions must be granted and can be disabled/enabled in app settings
            int permissionResult = ContextCompat.checkSelfPermission(activity, permission.value);
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                Timber.d("Device API level >= Android M. Permission %s is granted", permission);
            } else  {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.value)) {
                    Timber.d("Permission %s is not granted. Showing request rationale", permission);
                    requestPermission(permission, true);
                } else {
                    requestPermission(permission, false);
                }
                isGranted = false;
            }
        }

        return isGranted;
    }

    /**
     * Setup request permission
     */
    private void requestPermission(final Permission permission, boolean isShowRationale) {
        Timber.d("Requesting value %s%s", permission.value, (isShowRationale) ? " with rationale" : "");

        // The Snackbar is anchored to the activity's toolbar container view.
        View rootLayout = activity.getToolbarContainer();

        View.OnClickListener requestPermissionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code is the enum ordinal, so reordering the Permission constants
                // changes the codes the activity's result callback sees.
                ActivityCompat.requestPermissions(activity, new String[]{permission.value},
                        permission.ordinal());
            }
        };

        // An indefinite Snackbar stays until the user taps OK or it is dismissed. With a
        // rationale, the system request is only sent from that tap.
        if (isShowRationale) {
            Snackbar.make(rootLayout, permission.rationaleId,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.dialog_button_ok, requestPermissionListener)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission.value},
                    permission.ordinal());
        }
    }

}
