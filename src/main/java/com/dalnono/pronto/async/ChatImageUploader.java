/*
 * Starts the upload of the local image that an IMAGE chat message points to. When the path ends in
 * a known extension, it generates a target name and appends it to the message data as "path;name".
 * It then opens the file and hands a FileUploadListener to the agent's storage, which pulls the
 * bytes and reports the outcome. If the network or the service connection is missing, or the file
 * cannot be opened, it posts a failed ImageUploadEvent on the service's event bus instead.
 * Messages of any other type are ignored.
 */
package com.dalnono.pronto.async;

import cc.yarr.prontocore.env.ProntoAgent;
import cc.yarr.prontocore.storage.ProntoStorage;

import com.dalnono.pronto.event.ImageUploadEvent;
import com.dalnono.pronto.model.ChatMessage;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ChatImageUploader {
    public enum Status {
        DOWNLOADING,
        SENDING,
        ERROR,
        DONE
    }

    /**
     * Matched case-insensitively against the end of the path.
     */
    private static final String[] KNOWN_IMAGE_FORMATS = { ".jpg", ".jpeg", ".png", ".bmp" };

    private ProntoService service;

    public ChatImageUploader(ProntoService service) {
        this.service = service;
    }

    /**
     * Returns the first matching extension in lower case with its dot, so "photo.JPG" gives
     * ".jpg", or null when none matches.
     */
    private String getImageFileFormat(String filepath){
        for(String format : KNOWN_IMAGE_FORMATS){
            if(filepath.toLowerCase().endsWith(format)) return format;
        }

        return null;
    }

    public void uploadImage(ProntoAgent agent, ChatMessage message){
        if(message.type == ChatMessage.Type.IMAGE.ordinal()){
            final String chatId = message.chatId;
            final String filepath = message.data;
            final String fileformat = getImageFileFormat(filepath);
            final boolean multi = message.multi;

            // An unknown extension returns without posting any event, so no error status is
            // reported for this message.
            if(fileformat == null){
                Timber.e("Unknown file format: %s", filepath);
                return;
            }

            final String uuid = Utils.generateTargetFilename(fileformat);

            if(Utils.isNetworkAvailable(service) && service.isConnected()){
                Timber.d("Uploading image: %s", filepath);

                // The message is changed in place before the upload starts, and only on this
                // connected branch; the failure event below still goes out with the suffix already
                // appended.
                message.data = filepath + ";" + uuid;

                ProntoStorage storage = agent.getStorage();
                EventBus eventBus = service.getEventBus();
                FileInputStream stream;

                try{
                    stream = new FileInputStream(filepath);
                    // The listener takes ownership of the stream and closes it when the upload
                    // ends.
                    FileUploadListener listener = new FileUploadListener(service.getChatsModule(), eventBus, stream, chatId, uuid);

                    File file  = new File(filepath);
                    String name = file.getName();
                    // Storage receives only the file name; the bytes come from the stream through
                    // the listener's read callbacks.
                    storage.uploadSharedFile(name, listener);
                }catch (FileNotFoundException e){
                    Timber.e(e, "Failed to upload image: %s", filepath);
                    // Uses the same uuid as imageId as the listener's events, so receivers can
                    // match either outcome to the message.
                    ImageUploadEvent event = new ImageUploadEvent(false, "Failed to create FileInputStream", chatId, null, uuid);
                    eventBus.post(event);
                }
            }else{
                Timber.w("Lib is not connected. Posting image with error status");
                ImageUploadEvent event = new ImageUploadEvent(false, "Lib is not connected!", chatId, null, uuid);
                service.getEventBus().post(event);
            }
        }
    }
}
