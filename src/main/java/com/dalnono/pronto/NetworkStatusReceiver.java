package com.dalnono.pronto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnono.pronto.util.Utils;

/**
 * Registered at runtime for CONNECTIVITY_ACTION. Every broadcast reports the current network
 * availability to the listener, including the sticky one delivered on registration.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    public interface NetworkStatusListener {
        void onNetworkStatusChanged(boolean status);
    }

    private final NetworkStatusListener listener;

    public NetworkStatusReceiver(NetworkStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onNetworkStatusChanged(Utils.isNetworkAvailable(context));
    }
}
