package com.dalnono.pronto;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The device's sound that Robolectric leaves out: the media player knows the app's sound files, the microphone
 * records in real time (silence unless a test speaks into it) and the speaker keeps what the app plays.
 */
public final class DeviceAudio {

    private static final BlockingQueue<byte[]> spoken = new LinkedBlockingQueue<>();
    private static final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private static final ShadowAudioTrack.OnAudioDataWrittenListener speaker = DeviceAudio::speaker;

    private DeviceAudio() {
    }

    /** Called at each launch: Robolectric resets its media shadows between tests. */
    static void install() {
        spoken.clear();
        synchronized (played) {
            played.reset();
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowAudioRecord.setSourceProvider(DeviceAudio::microphone);
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    /** Says these PCM bytes into the microphone; the next read returns them. */
    public static void speak(byte[] pcm) {
        spoken.add(pcm);
    }

    /** Whether the app's microphone has recorded all that was said into it. */
    public static boolean recordedAll() {
        return spoken.isEmpty();
    }

    /** All the app has played on its audio tracks so far. */
    public static byte[] played() {
        synchronized (played) {
            return played.toByteArray();
        }
    }

    /** A read blocks as long as the requested samples take to record, as a microphone's does. */
    private static ShadowAudioRecord.AudioRecordSource microphone(AudioRecord record) {
        final long bytesPerSecond = record.getSampleRate() * 2L * record.getChannelCount();
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    byte[] pcm = spoken.poll(size * 1000L / bytesPerSecond, TimeUnit.MILLISECONDS);
                    if (pcm == null) {
                        Arrays.fill(buffer, offset, offset + size, (byte) 0);
                        return size;
                    }
                    int length = Math.min(size, pcm.length);
                    System.arraycopy(pcm, 0, buffer, offset, length);
                    return length;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return 0;
                }
            }
        };
    }

    private static void speaker(AudioTrack track, byte[] pcm, AudioFormat format) {
        synchronized (played) {
            played.write(pcm, 0, pcm.length);
        }
    }
}
