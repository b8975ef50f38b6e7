package com.dalnono.pronto.util.sip;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import timber.log.Timber;

/**
 * Routes call recording and playback through a connected Bluetooth headset (SCO) when there is
 * one. The caller stops SCO itself when it was started here.
 */
public class BluetoothRecorder {

    public interface OnBluetoothRecording {
        void onStartRecording(boolean success, boolean bluetoothScoStarted);
    }

    /**
     * With the speaker on, or no headset connected, audio stays on the device and SCO is not
     * started. The listener is called before this returns.
     */
    public static void checkAndRecord(Context context, OnBluetoothRecording listener, boolean speakerOn) {
        if (speakerOn || !isHeadsetConnected()) {
            listener.onStartRecording(true, false);
            return;
        }

        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!manager.isBluetoothScoAvailableOffCall()) {
            Timber.w("Bluetooth SCO is not available");
            listener.onStartRecording(false, false);
            return;
        }

        Timber.d("Starting Bluetooth SCO");
        manager.startBluetoothSco();
        manager.setBluetoothScoOn(true);
        listener.onStartRecording(true, true);
    }

    private static boolean isHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }
}
