/*
 * Feeds a local file's bytes to a storage upload in chunks and turns the upload's outcome into
 * ImageUploadEvents on the event bus. Storage calls onUploadDataRequested repeatedly, and an empty
 * array marks the end of the data. A read failure is kept in readError and reported only when the
 * upload completes. On success it posts an event with the URL and sends that URL into the chat
 * through the chats module. Each terminal callback closes the stream, which this listener owns.
 */
package com.dalnono.pronto.async;

import cc.yarr.prontocore.storage.ProntoStorageUploadSharedFileListener;

import com.dalnono.pronto.event.ImageUploadEvent;
import com.dalnono.pronto.service.module.ChatsModule;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class FileUploadListener implements ProntoStorageUploadSharedFileListener {
    private final ChatsModule module;
    private final EventBus eventBus;
    private final String chatId;
    private final String imageId;
    private final FileInputStream stream;
    /**
     * Volatile so a failure recorded during a read callback is seen by whichever thread delivers
     * completion.
     */
    private volatile IOException readError;

    public FileUploadListener(ChatsModule module, EventBus eventBus, FileInputStream stream, String chatId, String imageId) {
        this.module = module;
        this.eventBus = eventBus;
        this.stream = stream;
        this.imageId = imageId;
        this.chatId = chatId;
    }

    private void closeFileStream() {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] onUploadDataRequested(int bufferMaxLength) {
        byte[] bytes = new byte[bufferMaxLength];

        try{
            int readed = stream.read(bytes);

            // Short reads are trimmed to the bytes actually read: asking for 4096 and reading 1000
            // gives a 1000-byte array. A return of -1 (end of file) or 0 gives an empty array,
            // which ends the data.
            if(readed < bytes.length){
                if(readed > 0)
                    bytes = Arrays.copyOf(bytes, readed);
                else
                    bytes = new byte[0];
            }
        }catch (IOException e){
            Timber.e(e, "Failed reading image file stream");
            // The error is stored rather than thrown; returning an empty array ends the upload,
            // and completion then reports failure.
            readError = e;
            bytes = new byte[0];
        }

        if(bytes.length == 0)
            Timber.d("Upload data EOF");
        else
            Timber.d("Upload data %d bytes", bytes.length);

        return bytes;
    }

    @Override
    public void onUploadCompleted(String fileUrl, String filePath, String uploadID) {
        // A read error turns a completed upload into a failure event, and no chat message is sent.
        if (readError != null) {
            Timber.e("File upload incomplete, image file stream could not be read fully");
            eventBus.post(new ImageUploadEvent(false, readError.getMessage(), chatId, null, imageId));
            closeFileStream();
            return;
        }

        Timber.d("File upload OK (URL: %s, Path: %s, ID: %s)", fileUrl, filePath, uploadID);

        ImageUploadEvent event = new ImageUploadEvent(true, null, chatId, fileUrl, imageId);
        eventBus.post(event);

        // Runs after the success event is posted; the message text is the uploaded file's URL.
        module.sendIM(chatId, fileUrl);
        closeFileStream();
    }

    @Override
    public void onUploadFailed(int errorCode, String errorMessage) {
        Timber.e("File upload failed: %s (code %d)", errorMessage, errorCode);

        ImageUploadEvent event = new ImageUploadEvent(false, errorMessage, chatId, null, imageId);
        eventBus.post(event);

        closeFileStream();
    }
}
