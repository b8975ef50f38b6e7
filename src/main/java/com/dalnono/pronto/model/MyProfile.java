package com.dalnono.pronto.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.util.Preferences;

/**
 * The signed-in user as the screens show it. Name, peer and avatar live for the session;
 * presence and mood are kept in Preferences (my_presence, my_mood_message), which logout clears.
 */
public class MyProfile {

    private final Context context;

    private String name;
    private String peer;
    private Bitmap avatar;

    public MyProfile(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    /**
     * Null until the avatar has been decoded, and when the profile has none.
     */
    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    /**
     * ONLINE until another presence is set.
     */
    public Presence getPresence() {
        return Preferences.getMyPresence(context);
    }

    public void setPresence(Presence presence) {
        Preferences.setMyPresence(context, presence);
    }

    public String getMoodMessage() {
        return Preferences.getMyMoodMessage(context);
    }

    public void setMoodMessage(String moodMessage) {
        Preferences.setMyMoodMessage(context, moodMessage);
    }
}
