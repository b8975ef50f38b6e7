/*
 * Lists the rooms of whichever server was last passed to setServer, keeping the array getChats
 * returned then. getView reads each room's name and, through the service's chats module, whether
 * it is joined, on every bind.
 */
package com.dalnono.pronto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.yarr.prontocore.messenger.Multichat;
import cc.yarr.prontocore.messenger.MultichatServer;

import com.dalnono.pronto.service.ProntoService;

/**
 * ListView adapter for the rooms of one multichat server, in the server's order. A room's chat id
 * is its multichat peer; rooms already joined show as activated.
 */
public class ServerRoomsAdapter extends BaseAdapter {

    private final ProntoService service;
    /**
     * Empty until setServer runs, so the list shows no rows before a server is chosen. Rooms added
     * to the server later appear only after another setServer call.
     */
    private Multichat[] rooms = new Multichat[0];

    public ServerRoomsAdapter(ProntoService service) {
        this.service = service;
    }

    public void setServer(MultichatServer server) {
        rooms = server.getChats();
        notifyDataSetChanged();
    }

    public String getChatId(int position) {
        return rooms[position].getPeer();
    }

    @Override
    public int getCount() {
        return rooms.length;
    }

    @Override
    public Multichat getItem(int position) {
        return rooms[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(service).inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        ((TextView) convertView).setText(rooms[position].getVisibleName());
        // Checked on every bind, so notifyDataSetChanged shows rooms joined or left since the last
        // bind.
        convertView.setActivated(service.getChatsModule().getChat(getChatId(position)) != null);
        return convertView;
    }
}
