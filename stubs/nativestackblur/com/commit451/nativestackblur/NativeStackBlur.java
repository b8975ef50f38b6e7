// Stand-in for NativeStackBlur's com.commit451.nativestackblur.NativeStackBlur (the library is not
// served by the registry). The library blurs in native code; this blurs in Java.
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps: three passes of a box blur each way, which comes close to a Gaussian blur.
 */
public class NativeStackBlur {
    private static final int PASSES = 3;

    private NativeStackBlur() {
    }

    /**
     * Returns a blurred copy of the bitmap; the original is left as it is.
     *
     * @param radius how far, in pixels, each pass reaches on each side
     */
    public static Bitmap process(Bitmap original, int radius) {
        int width = original.getWidth();
        int height = original.getHeight();
        int[] pixels = new int[width * height];
        original.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < PASSES; pass++) {
            // Rows into the buffer, then columns back into pixels.
            blurLines(pixels, buffer, height, width, width, 1, radius);
            blurLines(buffer, pixels, width, height, 1, width, radius);
        }

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Box-blurs each of lineCount lines of length pixels. Line n starts at n * lineStep and its
     * pixels are pixelStep apart. Each channel of a pixel becomes the mean over the window of
     * 2 * radius + 1 pixels around it, the edge pixels standing in for those past the edges.
     */
    private static void blurLines(int[] in, int[] out, int lineCount, int length, int lineStep, int pixelStep,
                                  int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[start + clamp(i, length) * pixelStep];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * pixelStep] = mean(a, window) << 24 | mean(r, window) << 16 | mean(g, window) << 8
                        | mean(b, window);

                // Slide the window one pixel on.
                int leaving = in[start + clamp(i - radius, length) * pixelStep];
                int entering = in[start + clamp(i + radius + 1, length) * pixelStep];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    /**
     * Rounded, so repeated passes do not darken the image.
     */
    private static int mean(int sum, int count) {
        return (sum + count / 2) / count;
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
