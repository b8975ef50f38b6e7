/*
 * When Firebase reports a new instance-ID token, reads the current token and stores it through
 * Preferences as the push API key. A null token leaves the stored value unchanged.
 */
package com.dalnono.pronto.service.fcm;

import com.dalnono.pronto.util.Preferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.Calendar;

import timber.log.Timber;

public class ProntoInstanceIdService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshToken != null) {
            Timber.d("Firebase toke = %s", refreshToken);
            Preferences.setPushApiKey(refreshToken, getApplicationContext());
        }

    }

    private void saveToken(String token) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(FirebaseInstanceId.getInstance().getCreationTime());
    }

}
