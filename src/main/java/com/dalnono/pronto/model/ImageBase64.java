/*
 * Pairs Base64 image data with a coarse format detected from a content-type string, and converts
 * in both directions. createBitmap decodes the stored data into a Bitmap, while the static
 * toBase64 center-crops a Bitmap onto a white canvas of the requested size and returns it as PNG
 * Base64 text.
 */
package com.dalnono.pronto.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Wrapper-class that represents Base64 of image and its content type
 */
public class ImageBase64 {
    public enum Format {
        JPEG("JPEG", "JPG"), PNG("PNG"), UNKNOWN("UNKNOWN");

        private final String[] names;

        private Format(final String... names) {
            this.names = names;
        }

        /**
         * Compares case-insensitively against each alias, so jpg and JPEG both match JPEG, and
         * null never matches.
         */
        public boolean matches(final String needle) {
            boolean result = false;
            for (final String n : names) {
                if (n.equalsIgnoreCase(needle)) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        @Override
        public String toString() {
            // Joins the aliases with slashes, e.g. JPEG gives JPEG/JPG.
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < names.length; j++) {
                final String name = names[j];
                builder.append(name);
                if (j < names.length - 1) builder.append("/");
            }

            return builder.toString();
        }
    }

    public final Format format;
    public final String data;

    /**
     * Only bare names match, so a full MIME string such as image/jpeg, or null, gives UNKNOWN.
     */
    public ImageBase64(String contentType, final String data) {
        if (Format.JPEG.matches(contentType))
            format = Format.JPEG;
        else if (Format.PNG.matches(contentType))
            format = Format.PNG;
        else
            format = Format.UNKNOWN;

        this.data = data;
    }

    public Bitmap createBitmap() {
        Bitmap bmp = null;
        if (data != null) {
            // Null data gives a null bitmap; BitmapFactory also returns null when the bytes are
            // not a decodable image.
            final byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
            bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }

        return bmp;
    }

    /**
     * Convert provided bitmap to Base64 string
     * in accordance with provided dimensions
     * Uses PNG encoding for squarization
     */
    @Nullable
    public static String toBase64(@NonNull final Bitmap source, final int width, final int height) {
        final int QUALITY = 42;
        try {
            final int w, h;
            // Scales the source to cover the target while keeping its aspect ratio, e.g. 200x100
            // into 64x64 gives w=128 and h=64 with dst running from x=-32 to 96, so the sides
            // overhang and are cropped.
            if (source.getWidth() > source.getHeight()) {
                w = (int) (height * ((float) source.getWidth() / (float) source.getHeight()));
                h = height;
            } else {
                w = width;
                h = (int) (width * ((float) source.getHeight() / (float) source.getWidth()));
            }

            ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
            final Base64OutputStream out = new Base64OutputStream(byteArrayOS, Base64.NO_WRAP);

            // The white fill shows wherever the scaled source does not cover the canvas, including
            // under transparent source pixels.
            final Bitmap squre = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            squre.eraseColor(Color.WHITE);

            //make this bitmap filled with white color (or transparency)
            final Canvas canvas = new Canvas(squre);
            final RectF dst = new RectF((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
            canvas.drawBitmap(source, null, dst, new Paint(Paint.ANTI_ALIAS_FLAG));

            //also can use ".JPEG" instead of ".PNG" but compression mean is absent
            squre.compress(Bitmap.CompressFormat.PNG, QUALITY, out);

            //recycle bitmaps
            squre.recycle();

            // closing the Base64 stream flushes its last encoded characters
            out.close();

            // Base64 output is ASCII, so reading the buffer as UTF-8 gives the exact text.
            final String base64 = byteArrayOS.toString("UTF-8");

            byteArrayOS.close();

            return base64;
        } catch (IOException e) {
            // I/O failures are logged and reported as a null result.
            Timber.e(e, "Error while encoding image in base64");
            return null;
        }
    }
}
