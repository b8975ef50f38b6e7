/*
 * Bundles an AvatarSource, a uid string and a Bitmap into one immutable event, all fixed at
 * construction and read through public final fields.
 */
package com.dalnono.pronto.event;

import android.graphics.Bitmap;

import com.dalnono.pronto.cache.AvatarSource;

public class AvatarUpdateEvent {

    public final AvatarSource source;
    public final String uid;
    public final Bitmap icon;

    public AvatarUpdateEvent(AvatarSource source, String uid, Bitmap icon) {
        this.source = source;
        this.uid = uid;
        this.icon = icon;
    }

}
