/*
 * Immutable upload outcome that holds a success flag, an error message, and the chat id, url and
 * image id it concerns.
 */
package com.dalnono.pronto.event;

public class ImageUploadEvent {

    public final boolean success;
    public final String errorMessage;
    public final String chatId;
    public final String url;
    public final String imageId;

    /**
     * Nothing links success to the other fields, and all five are stored exactly as passed.
     */
    public ImageUploadEvent(boolean success, String errorMessage, String chatId,
                            String url, String imageId) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.chatId = chatId;
        this.url = url;
        this.imageId = imageId;
    }

}
