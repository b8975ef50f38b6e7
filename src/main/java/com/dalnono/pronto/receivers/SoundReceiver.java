/*
 * Turns system ringer-mode broadcasts into sound and vibration events posted on the running
 * ProntoService's event bus, so listeners on that bus follow the phone's silent, vibrate and
 * normal modes.
 */
package com.dalnono.pronto.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.dalnono.pronto.event.MuteSoundEvent;
import com.dalnono.pronto.event.PlaySoundEvent;
import com.dalnono.pronto.event.StartVibrateEvent;
import com.dalnono.pronto.event.StopVibrateEvent;
import com.dalnono.pronto.service.ProntoService;

public class SoundReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action is ignored, and getAction() is dereferenced directly, so the intent
        // must carry an action.
        if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {

            Bundle extras = intent.getExtras();

            if (extras != null) {
                // Bundle.getInt returns 0 for a missing key, and 0 is RINGER_MODE_SILENT, so an
                // intent without this extra is handled as silent.
                int state = extras.getInt(AudioManager.EXTRA_RINGER_MODE);

                // Each mode posts two events, sound first and then vibration: silent stops both,
                // vibrate mutes sound but starts vibration, and normal enables both. Any other
                // value posts nothing.
                switch(state) {
                    case AudioManager.RINGER_MODE_SILENT:
                         ProntoService.getService().getEventBus().post(new MuteSoundEvent());
                         ProntoService.getService().getEventBus().post(new StopVibrateEvent());
                    break;

                    case AudioManager.RINGER_MODE_VIBRATE:
                        ProntoService.getService().getEventBus().post(new MuteSoundEvent());
                        ProntoService.getService().getEventBus().post(new StartVibrateEvent());
                    break;

                    case AudioManager.RINGER_MODE_NORMAL:
                        ProntoService.getService().getEventBus().post(new PlaySoundEvent());
                        ProntoService.getService().getEventBus().post(new StartVibrateEvent());
                    break;
                }

            }
        }
    }
}
