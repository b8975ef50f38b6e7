package com.dalnono.pronto.util;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.dalnono.pronto.R;

/**
 * A chat wallpaper: one of the built-in images or a picture file. As a String (Chat.background)
 * it is the name of a built-in Type or the absolute path of the file.
 */
public class ChatBackgroundImage {

    public enum Type {
        SKY(R.drawable.chat_wallpaper_sky),
        SAND(R.drawable.chat_wallpaper_sand),
        MINT(R.drawable.chat_wallpaper_mint);

        private final int imageId;

        Type(@DrawableRes int imageId) {
            this.imageId = imageId;
        }

        public int getImageId() {
            return imageId;
        }
    }

    private final Type type;
    private final String url;

    public ChatBackgroundImage(Type type) {
        this.type = type;
        this.url = null;
    }

    /**
     * A picture file, given by its filesystem path.
     */
    public ChatBackgroundImage(String path) {
        this.type = null;
        this.url = path;
    }

    /**
     * Null when the text is empty, or is neither a Type name nor an absolute path.
     */
    public static ChatBackgroundImage parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (text.startsWith("/")) {
            return new ChatBackgroundImage(text);
        }
        for (Type type : Type.values()) {
            if (type.name().equals(text)) {
                return new ChatBackgroundImage(type);
            }
        }
        return null;
    }

    public boolean isCustom() {
        return type == null;
    }

    /**
     * The file path of a custom background; null for a built-in one.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The drawable of a built-in background; 0 for a custom one.
     */
    public int getImageId() {
        return type == null ? 0 : type.getImageId();
    }
}
