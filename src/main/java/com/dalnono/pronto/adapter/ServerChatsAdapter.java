package com.dalnono.pronto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.yarr.prontocore.messenger.MultichatServer;

import com.dalnono.pronto.service.ProntoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * ListView adapter for the multichat servers, sorted by server name. Each row shows the name and
 * the number of rooms, for example "conference.mail.example (2)".
 */
public class ServerChatsAdapter extends BaseAdapter {

    private final ProntoService service;
    private final List<String> names = new ArrayList<>();
    private final List<MultichatServer> servers = new ArrayList<>();

    public ServerChatsAdapter(ProntoService service) {
        this.service = service;
    }

    /**
     * Replaces the list with the given servers, keyed by server name.
     */
    public void update(Map<String, MultichatServer> data) {
        names.clear();
        names.addAll(data.keySet());
        Collections.sort(names);

        servers.clear();
        for (String name : names) {
            servers.add(data.get(name));
        }
        notifyDataSetChanged();
    }

    public boolean hasServer(String serverName) {
        return names.contains(serverName);
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public MultichatServer getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(service).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // The room count is read on every bind, so notifyDataSetChanged shows new rooms.
        MultichatServer server = servers.get(position);
        ((TextView) convertView).setText(String.format("%s (%d)", names.get(position), server.getChats().length));
        return convertView;
    }
}
