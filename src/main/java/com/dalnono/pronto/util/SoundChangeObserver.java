/*
 * Watches content changes and turns ring-volume and vibration-setting changes into events posted
 * on ProntoService's event bus. The constructor records the current ring volume and vibration
 * state as a baseline. Each onChange compares the current values with that baseline, posts any
 * events and then updates the baseline.
 */
package com.dalnono.pronto.util;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.dalnono.pronto.event.MuteSoundEvent;
import com.dalnono.pronto.event.PlaySoundEvent;
import com.dalnono.pronto.event.StartVibrateEvent;
import com.dalnono.pronto.event.StopVibrateEvent;
import com.dalnono.pronto.service.ProntoService;

import timber.log.Timber;

public class SoundChangeObserver extends ContentObserver {
	
	private Context context;
	private int previousVolume;
	private boolean previousVibration;

	public SoundChangeObserver(Context context, Handler handler) {
		super(handler);
		
		this.context = context;
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		previousVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
		previousVibration = Utils.isDeviceVibrationAllowed(audio);
		
		Timber.d("Current volume gain = %d", previousVolume);
		Timber.d("Curretn vibration = %s", previousVibration);
	}
	
	@Override
	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
		
		Timber.d("New volume gain = %d", currentVolume);
		
		// A positive delta means the volume went down and a negative one means it went up. For
		// example, 5 to 0 gives 5 and posts MuteSoundEvent, 5 to 3 gives 2 and posts nothing, and
		// 0 to 2 gives -2 and posts PlaySoundEvent.
		int delta = previousVolume - currentVolume;
		
		Timber.d("Current delta = %d", delta);
		
		if (delta > 0) {
			if (currentVolume == 0) {
				Timber.d("MuteSoundEvent");
				ProntoService.getService().getEventBus().post(new MuteSoundEvent());
			}
		} else if (delta < 0) {
			Timber.d("PlaySoundEvent");
			ProntoService.getService().getEventBus().post(new PlaySoundEvent());
		}
		
		// Updated on every change, so the next delta is measured from this reading.
		previousVolume = currentVolume;
		
		boolean currentVibration = Utils.isDeviceVibrationAllowed(audio);
		Timber.d("New vibration = %s", currentVibration);
		
		// Events are sent only when the vibration state flips, not on every change notification.
		if (currentVibration != previousVibration) {
			Timber.d("Change vibration status");
			
			if (currentVibration) {
				Timber.d("StartVibrateEvent");
				ProntoService.getService().getEventBus().post(new StartVibrateEvent());
			} else {
				Timber.d("StopVibrateEvent");
				ProntoService.getService().getEventBus().post(new StopVibrateEvent());
			}
			
			previousVibration = currentVibration;
		}
		
	}
	
}
