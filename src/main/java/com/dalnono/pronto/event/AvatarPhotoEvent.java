/*
 * Immutable holder for a single path string, set once at construction.
 */
package com.dalnono.pronto.event;

public class AvatarPhotoEvent {

    public final String path;

    public AvatarPhotoEvent(String path) {
        this.path = path;
    }

}
