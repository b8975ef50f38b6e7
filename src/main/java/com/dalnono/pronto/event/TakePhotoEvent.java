/*
 * Immutable event holding a single path string, fixed at construction.
 */
package com.dalnono.pronto.event;

public class TakePhotoEvent {

    public final String path;

    public TakePhotoEvent(String path) {
        this.path = path;
    }
}
