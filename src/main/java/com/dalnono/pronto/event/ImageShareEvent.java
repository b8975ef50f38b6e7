/*
 * Immutable event with a single path string, set at construction.
 */
package com.dalnono.pronto.event;

public class ImageShareEvent {
    public final String path;

    public ImageShareEvent(String path) {
        this.path = path;
    }
}
