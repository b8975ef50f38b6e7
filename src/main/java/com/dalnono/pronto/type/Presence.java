/*
 * Maps each presence choice to its label string, small and big icons, wire status string and
 * ProntoAgentStatus. parseFromString turns a status string into a constant, getProntoAgentStatus
 * converts a constant for the VoIP core, and getText loads the label once and caches it.
 */
package com.dalnono.pronto.type;

import android.content.Context;
import android.support.annotation.StringRes;

import cc.yarr.prontocore.env.ProntoAgentStatus;

import com.dalnono.pronto.R;

public enum  Presence {
    ONLINE(R.string.presence_status_online, R.drawable.presence_online, R.drawable.status_online_big, PresenceStatus.STATUS_ONLINE),
    AWAY(R.string.presence_status_away, R.drawable.presence_away, R.drawable.status_away_big, PresenceStatus.STATUS_AWAY),
    BE_BACK(R.string.presence_status_be_back, R.drawable.presence_coming_soon, R.drawable.status_coming_soon_big, PresenceStatus.STATUS_BE_BACK),
    IN_MEETING(R.string.presence_status_in_meeting, R.drawable.presence_in_meeting, R.drawable.status_in_meeting_big, PresenceStatus.STATUS_IN_MEETING),
    ON_PHONE(R.string.presence_status_on_phone, R.drawable.presence_on_phone, R.drawable.status_on_phone_big, PresenceStatus.STATUS_ON_PHONE),
    ON_LUNCH(R.string.presence_status_on_lunch, R.drawable.presence_on_lunch, R.drawable.status_on_lunch_big, PresenceStatus.STATUS_OUT_LUNCH),
    BUSY(R.string.presence_status_busy, R.drawable.presence_busy, R.drawable.status_busy_big, PresenceStatus.STATUS_BUSY),
    /**
     * DND reuses BUSY's label and icons and differs only in its status string and agent status.
     */
    DND(R.string.presence_status_busy, R.drawable.presence_busy, R.drawable.status_busy_big, PresenceStatus.STATUS_DND),
    OFFLINE(R.string.presence_status_offline, R.drawable.presence_offline, R.drawable.status_invisible_big, PresenceStatus.STATUS_OFFLINE);

    @StringRes
    public final int textId;
    /**
     * Set on the first getText call; each constant exists once per process, so later calls return
     * this value whatever context they pass.
     */
    private String text;
    private final int smallIconId;
    private final int bigIconId;
    private final String status;

    Presence(@StringRes int textId, int smallIconId, int bigIconId, final String status) {
        this.textId = textId;
        this.smallIconId = smallIconId;
        this.bigIconId = bigIconId;
        this.status = status;
    }

    public String getText(final Context context) {
        if (text == null) {
            this.text = context.getString(textId);
        }
        return text;
    }

    public int getSmallIconId() {
        return smallIconId;
    }

    public int getBigIconId() {
        return bigIconId;
    }

    public String getStatus() {
        return status;
    }

    public static Presence parseFromString(final String status) {
        // Lower-cases and trims before matching, so " Away " gives AWAY; a null status throws
        // NullPointerException and an unknown one IllegalArgumentException.
        switch (status.toLowerCase().trim()) {
            case PresenceStatus.STATUS_AWAY: return AWAY;
            case PresenceStatus.STATUS_BE_BACK: return BE_BACK;
            case PresenceStatus.STATUS_IN_MEETING: return IN_MEETING;
            case PresenceStatus.STATUS_ON_PHONE: return ON_PHONE;
            case PresenceStatus.STATUS_OUT_LUNCH: return ON_LUNCH;
            case PresenceStatus.STATUS_ONLINE: return ONLINE;
            case PresenceStatus.STATUS_OFFLINE: return OFFLINE;
            case PresenceStatus.STATUS_BUSY: return BUSY;
            case PresenceStatus.STATUS_DND: return DND;
            default: throw new IllegalArgumentException("Unknown presence status: " + status);
        }
    }

    public ProntoAgentStatus getProntoAgentStatus() {
        switch (this) {
            case ONLINE: return ProntoAgentStatus.Online;
            case AWAY: return ProntoAgentStatus.Away;
            case BE_BACK: return ProntoAgentStatus.BeBack;
            case IN_MEETING: return ProntoAgentStatus.InMeeting;
            case ON_PHONE: return ProntoAgentStatus.OnPhone;
            case ON_LUNCH: return ProntoAgentStatus.OutLunch;
            case BUSY: return ProntoAgentStatus.Busy;
            case DND: return ProntoAgentStatus.DnD;
            case OFFLINE: return ProntoAgentStatus.Offline;
            default: throw new IllegalArgumentException("Unknown presence: " + this);
        }
    }
}
