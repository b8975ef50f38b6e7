/*
 * Tracks the roster of the Pronto core agent and republishes its changes on the event bus. The
 * RosterManagerListener installed by setupListener records incoming subscribe requests and posts
 * events for added and removed roster items. getRosterList attaches a per-item listener that posts
 * presence and avatar updates. Avatar strings are cached per peer, so the Base64 decoder runs only
 * when an item's avatar appears or changes. Buddy requests, the avatar cache and group contacts
 * live in synchronized or concurrent collections.
 */
package com.dalnono.pronto.service.module;

import android.text.TextUtils;

import cc.yarr.prontocore.env.ProntoAgent;
import cc.yarr.prontocore.env.RosterManager;
import cc.yarr.prontocore.env.RosterManagerItem;
import cc.yarr.prontocore.env.RosterManagerItemListener;
import cc.yarr.prontocore.env.RosterManagerListener;
import cc.yarr.prontocore.env.RosterManagerSubscribeEventArgs;

import com.dalnono.pronto.async.Base64ImageDecoder;
import com.dalnono.pronto.cache.AvatarSource;
import com.dalnono.pronto.event.ContactSubscribeEvent;
import com.dalnono.pronto.event.PresenceUpdateEvent;
import com.dalnono.pronto.event.RosterItemUpdateEvent;
import com.dalnono.pronto.event.RosterManagerItemSubscribeEvent;
import com.dalnono.pronto.event.RosterManagerItemUnsubscribeEvent;
import com.dalnono.pronto.model.ImageBase64;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BuddiesModule extends ProntoModule {

    /**
     * Holds peers that sent a subscribe request. Because it is a set, repeated requests from one
     * peer are kept once until deleteBuddyRequest or cleanup removes them.
     */
    private final Set<String> contactSubscribeSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Stores the last avatar string seen for each peer, used to tell whether an item's avatar was
     * added, changed or removed.
     */
    private final Map<String, String> rosterAvatarMap = new ConcurrentHashMap<>();

    private final Base64ImageDecoder decoder;

    public BuddiesModule(ProntoService prontoService, EventBus eventBus, Base64ImageDecoder decoder) {
        super(prontoService, eventBus);
        this.decoder = decoder;
    }

    private final RosterManagerListener rosterManagerListener = new RosterManagerListener() {
        @Override
        public void onSubscribeRequest(RosterManagerSubscribeEventArgs evt) {
            Timber.d( "Subscribe request from peer: %s", evt.getPeer() );
            // The peer is added before the event is posted, so a subscriber that calls
            // getBuddyRequests on delivery already finds it.
            contactSubscribeSet.add(evt.getPeer());
            getEventBus().post(new ContactSubscribeEvent(evt.getPeer()));
        }

        @Override
        public void onRosterAdded(RosterManagerItem addedItem) {
            Timber.d( "Roster added: %s", addedItem.getPeer() );
            checkAvatarUpdateForRosterItem(addedItem);
            getEventBus().post(new RosterManagerItemSubscribeEvent(addedItem));
        }

        @Override
        public void onRosterRemoved(RosterManagerItem removedItem) {
            Timber.d("Roster removed: %s", removedItem.getPeer());
            // The removed item goes through the same avatar check, so if it now has no avatar its
            // cached entry is dropped.
            checkAvatarUpdateForRosterItem(removedItem);
            getEventBus().post(new RosterManagerItemUnsubscribeEvent(removedItem));
        }
    };

    public void setupListener(RosterManager agent) {
        Timber.d( "Listening for roster list" );
        agent.setListener( rosterManagerListener );
    }

    private void postBuddyPresenceEvent(String uri, Presence presence, String statusMessage) {
        PresenceUpdateEvent event = new PresenceUpdateEvent(uri, presence, statusMessage);
        getEventBus().post(event);
    }

    /**
     * Returns the items as they are, without attaching listeners or checking avatars. The list is
     * a fixed-size view over the core's array.
     */
    public List<RosterManagerItem> getSimpleRosterList() {
        ProntoAgent prontoAgent = getService().getProntoAgent();

        RosterManager rosterManager = prontoAgent.getRosterManager();

        RosterManagerItem[] rosterList = rosterManager.getRosterManagerItems();

        return Arrays.asList(rosterList);
    }

    /**
     * Unlike getSimpleRosterList, gives each item a new RosterListener, which starts presence and
     * avatar events for those items. It also decodes any avatar not yet cached.
     */
    public List<RosterManagerItem> getRosterList() {
        ProntoAgent prontoAgent = getService().getProntoAgent();

        RosterManager rosterManager = prontoAgent.getRosterManager();

        RosterManagerItem[] rosterList = rosterManager.getRosterManagerItems();

        Timber.d("--- Roster list (%d items) ---", rosterList.length);
        for (RosterManagerItem entry : rosterList) {
            Timber.d("Name: %s, peer: %s", entry.getDisplayName(), entry.getPeer());
            RosterListener listener = new RosterListener(entry);
            entry.setListener(listener);

            checkAvatarUpdateForRosterItem(entry);
        }

        return Arrays.asList(rosterList);
    }

    public RosterManagerItem getRosterItemByPeer(String peer) {
        ProntoAgent prontoAgent = getService().getProntoAgent();

        RosterManager rosterManager = prontoAgent.getRosterManager();

        return rosterManager.getRosterManagerItem(peer);
    }

    public boolean isBuddy(String peer) {
        return getRosterItemByPeer(peer) != null;
    }

    public Presence getPresenceForPeer(String peer) {
        ProntoAgent agent = getService().getProntoAgent();
        RosterManagerItem managerItem = agent.getRosterManager().getRosterManagerItem(peer);
        // A peer missing from the roster is reported as OFFLINE rather than null.
        return managerItem == null ? Presence.OFFLINE : Utils.convertRosterStatus(managerItem.getStatus());
    }

    private class RosterListener implements RosterManagerItemListener {

        private final RosterManagerItem item;

        public RosterListener(RosterManagerItem item) {
            this.item = item;
        }

        /**
         * The status and status-message handlers post the same full event, with the current
         * presence and message, whichever field changed.
         */
        @Override
        public void onStatusChanged() {
            Timber.d("Roster item status changed: %s, status: %s with message: %s", item.getPeer(), item.getStatus().toInt(), item.getStatusMessage());
            Presence newStatus = Utils.convertRosterStatus(item.getStatus());
            postBuddyPresenceEvent(item.getPeer(), newStatus, item.getStatusMessage());
        }

        @Override
        public void onStatusMessageChanged() {
            Timber.d("Roster item statusMessage changed: %s, statusMessage: %s", item.getPeer(), item.getStatusMessage());
            Presence newStatus = Utils.convertRosterStatus(item.getStatus());
            postBuddyPresenceEvent(item.getPeer(), newStatus, item.getStatusMessage());
        }

        @Override
        public void onAvatarChanged() {
            Timber.d("Roster item avatar changed: %s", item.getPeer());
            checkAvatarUpdateForRosterItem(item);

            // Posted after the avatar check, so the cache already holds the new avatar when
            // subscribers receive the update.
            getEventBus().post(new RosterItemUpdateEvent(item));
        }
    }

    public List<String> getBuddyRequests() {
        // Returns a copy, so callers can iterate without holding the synchronized set's lock and
        // do not see later changes.
        return new ArrayList<>(contactSubscribeSet);
    }

    public void deleteBuddyRequest(String peer) {
        contactSubscribeSet.remove(peer);
    }

    public boolean hasRosterAvatar(String peer) {
        String avatar = rosterAvatarMap.get(peer);
        // Null and empty strings both count as no avatar.
        return !TextUtils.isEmpty(avatar);
    }

    /**
     * Chooses a case by comparing the cached string with the item's current one. For example:
     * cached null with item "abc" decodes and caches; cached "abc" with item null drops the entry;
     * cached "abc" with item "abd" re-decodes because the hash codes differ; cached null with an
     * empty avatar does nothing.
     */
    private void checkAvatarUpdateForRosterItem(RosterManagerItem item) {

        String storedAvatar = rosterAvatarMap.get(item.getPeer());

        String avatarValue = item.getAvatar();

        if (storedAvatar != null && avatarValue == null) {
            Timber.d("Removing avatar for %s", item.getPeer());
            rosterAvatarMap.remove(item.getPeer());
        } else if (storedAvatar == null && avatarValue != null && !TextUtils.isEmpty(avatarValue)) {
            Timber.d("Adding avatar for %s", item.getPeer());
            ImageBase64 base64Image = new ImageBase64(null, avatarValue);
            decoder.decode(AvatarSource.ROSTER_CONTACT, item.getPeer(), base64Image);
            rosterAvatarMap.put(item.getPeer(), avatarValue);
        } else if (storedAvatar != null && storedAvatar.hashCode() != avatarValue.hashCode()) {
            Timber.d("Updating avatar for %s", item.getPeer());
            rosterAvatarMap.put(item.getPeer(), avatarValue);
            ImageBase64 base64Image = new ImageBase64(null, avatarValue);
            decoder.decode(AvatarSource.ROSTER_CONTACT, item.getPeer(), base64Image);
            rosterAvatarMap.put(item.getPeer(), avatarValue);
        }
    }

    private final Map<String, RosterManagerItem[]> groupContactsMap = new ConcurrentHashMap<>();

    /**
     * Unknown group IDs yield an empty array instead of null.
     */
    public RosterManagerItem[] getGroupContacts(String jid) {

        RosterManagerItem[] contacts = groupContactsMap.get(jid);

        if (contacts == null) {
            contacts = new RosterManagerItem[0];
        }

        return contacts;

    }

    @Override
    public void cleanup() {
        // Clears pending buddy requests and group contacts, but keeps the avatar cache.
        super.cleanup();

        contactSubscribeSet.clear();
        groupContactsMap.clear();
    }
}
