package com.dalnono.pronto.event;

public class FrameReceiveEvent {

    public final byte[] yuv;
    public final int width;
    public final int height;

    /**
     * A video frame from the remote side; the buffer is kept, not copied.
     */
    public FrameReceiveEvent(byte[] yuv, int width, int height) {
        this.yuv = yuv;
        this.width = width;
        this.height = height;
    }
}
