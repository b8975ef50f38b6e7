/*
 * Runs a two-way voice path on its own thread. An AudioRecord captures 8 kHz mono 16-bit PCM and
 * hands each chunk it reads to a Listener, while playAudio writes received PCM to an AudioTrack on
 * the voice-call stream. startRecording switches the AudioManager to communication mode and starts
 * the thread. stopRecording tells the loop to end and restores routing, after which run releases
 * both streams and calls the ReleaseListener. The volatile state, changed under
 * audioStreamChangeLock, keeps playback writes off a stopped or released track.
 */
package com.dalnono.pronto.util.sip;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class AudioStack extends Thread {

    /**
     * The lifecycle only moves forward: PREPARED until run starts the streams, RUNNING while
     * looping, STOPPED once stopRecording is called, and FINISHED while releasing.
     */
    private static final int STATE_PREPARED = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_FINISHED = 3;

    public interface ReleaseListener {
        void onRelease();
    }

    public interface Listener {
        void onAudioFragment(byte[] audio, int size);
    }

    private static final int SAMPLE_RATE_HZ = 8000;

    private volatile int state = STATE_PREPARED;
    private volatile boolean isSpeakerOn = false;
    private volatile boolean isMuted = false;
    private volatile boolean isBluetoothOn = false;

    /**
     * Held around every state change that playAudio depends on and around releasing output, so a
     * write never overlaps the stop or release of the track.
     */
    private final Object audioStreamChangeLock = new Object();

    /**
     * Twice the platform capture minimum, used as both stream buffers and the read size. If the
     * minimum were 640 bytes, each read asks for 1280 bytes, which is 640 samples or 80 ms at 8000
     * Hz.
     */
    private final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT) * 2;
    private final byte[] inputBuffer = new byte[bufferSize];

    private Listener listener;
    private ReleaseListener releaseListener;

    /**
     * Both streams are built at construction, before startRecording. A Thread can be started only
     * once, so each instance serves a single call.
     */
    private AudioRecord input = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE_HZ,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

    private AudioTrack output = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE_HZ,
            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Routing is set before start() so capture begins in communication mode. The Bluetooth
     * callback only records whether SCO started, so that stopRecording can undo it.
     */
    public void startRecording(Context context) {
        // Initialize audio routing
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        manager.setSpeakerphoneOn(false);

        // Start audio routing & recording
        BluetoothRecorder.checkAndRecord(context, new BluetoothRecorder.OnBluetoothRecording() {
            @Override
            public void onStartRecording(boolean success, boolean bluetoothScoStarted) {
                isBluetoothOn = bluetoothScoStarted;
            }
        }, false);

        // Start this thread
        start();
    }

    public void stopRecording(Context context, ReleaseListener listener) {
        this.releaseListener = listener;

        stopRecording(context);
    }

    /**
     * Setting STOPPED under the lock lets run finish its current read and leave the loop. If run
     * has not yet reached its PREPARED check, the state stays STOPPED and the loop is skipped.
     * Releasing happens later, on the stream thread.
     */
    public void stopRecording(Context context) {
        // Stop thread
        synchronized (audioStreamChangeLock) {
            state = STATE_STOPPED;
        }

        // Restore audio routing
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.setMode(AudioManager.MODE_NORMAL);
        // The mute and SCO flags themselves stay as they are; only the platform state is restored.
        if (isMuted) {
            manager.setMicrophoneMute(false);
        }
        if (isBluetoothOn) {
            manager.stopBluetoothSco();
        }
    }

    /**
     * The unlocked check avoids the lock when not running. The second check under the lock catches
     * stopRecording or run changing the state in between.
     */
    public void playAudio(byte[] audio) {
        if (state == STATE_RUNNING) {
            synchronized (audioStreamChangeLock) {
                if (state == STATE_RUNNING) {
                    output.write(audio, 0, audio.length);
                }
            }
        }
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isSpeakerOn() {
        return isSpeakerOn;
    }

    @Override
    public void run() {
        // Initialize audio record & playback streams
        input.startRecording();
        output.play();

        // Entering main loop
        synchronized (audioStreamChangeLock) {
            // Only PREPARED moves to RUNNING, so a stop that arrived earlier is not overwritten.
            if (state == STATE_PREPARED) {
                state = STATE_RUNNING;
            }
        }
        while (state != STATE_STOPPED) {
            // Blocks until audio arrives. Negative results are AudioRecord error codes and are
            // dropped by the bytesRead check.
            final int bytesRead = input.read(inputBuffer, 0, bufferSize);

            // The field is read once so a concurrent setListener cannot null it between the check
            // and the call. The same buffer is reused for every read, so a listener must copy the
            // bytes before returning. While muted, audio is still read but not delivered.
            final Listener audioListener = listener;
            if (audioListener != null && !isMuted && bytesRead > 0) {
                audioListener.onAudioFragment(inputBuffer, bytesRead);
            }
        }

        // Release audio record & playback streams
        state = STATE_FINISHED;
        // stop throws IllegalStateException if recording never started, and release must still
        // run.
        try {
            input.stop();
        } catch (IllegalStateException exc) {
            // do nothing
        }
        input.release();

        synchronized (audioStreamChangeLock) {
            try {
                output.stop();
            } catch (IllegalStateException exc) {
                // do nothing
            }
            output.flush();
            output.release();
        }

        // Notify listener
        if (releaseListener != null) {
            releaseListener.onRelease();
            releaseListener = null;
        }
    }

    /**
     * Flips both the flag the loop checks and the system microphone mute, and returns the new
     * state.
     */
    public boolean toggleMute(Context context) {
        isMuted = !isMuted;

        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.setMicrophoneMute(isMuted);

        return isMuted;
    }

    public boolean toggleSpeakers(Context context) {
        isSpeakerOn = !isSpeakerOn;

        recreateOutput(context);

        return isSpeakerOn;
    }

    public void enableSpeaker(Context context) {
        isSpeakerOn = true;

        recreateOutput(context);
    }

    /**
     * Only the speakerphone routing changes; the existing AudioTrack is kept and keeps playing.
     */
    private void recreateOutput(Context context) {
        synchronized (audioStreamChangeLock) {
            // Silently switch audio stream
            final AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            manager.setSpeakerphoneOn(isSpeakerOn);
        }
    }

}
