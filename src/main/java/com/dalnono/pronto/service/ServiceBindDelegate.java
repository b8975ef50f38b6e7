/*
 * Binds a context to ProntoService and passes subscribe and unsubscribe requests to it. Until the
 * binding delivers the service, a request is parked in a single pending slot. On connection that
 * request is replayed before the ConnectionListener hears onConnected, and after a disconnect new
 * requests are parked again.
 */
package com.dalnono.pronto.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import timber.log.Timber;

public class ServiceBindDelegate {

    private final Context context;

    private ProntoService prontoService;

    private boolean serviceBound;

    /**
     * Holds only the latest request made while unbound, so a second call before connection
     * replaces the first.
     */
    private PendingSubscriber pendingSubscriber;

    private final ConnectionListener listener;

    public interface ConnectionListener {
        void onConnected(ProntoService prontoService);
        void onDisconnected();
    }

    public ServiceBindDelegate(Context context, @NonNull ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running, and the result arrives
     * asynchronously through serviceConnection.
     */
    public void bindService() {
        Intent intent = new Intent(context, ProntoService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected.
     */
    public ProntoService getService() {
        return this.prontoService;
    }

    /**
     * Without a service, the object is parked and overwrites any pending request of either kind.
     */
    public void subscribeToService(Object object) {
        if (prontoService == null) {
            pendingSubscriber = new PendingSubscriber(object, true);
        } else {
            prontoService.subscribe(object);
        }
    }

    public void unsubscribeFromService(Object object) {
        if (prontoService == null) {
            pendingSubscriber = new PendingSubscriber(object, false);
        } else {
            prontoService.unsubscribe(object);
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to ProntoService, cast the IBinder and get the ProntoService instance
            ProntoService.ProntoBinder binder = (ProntoService.ProntoBinder) service;
            prontoService = binder.getService();
            serviceBound = true;
            // Runs after prontoService is set, so the replayed request reaches the service
            // directly instead of being parked again. It also runs before the listener is told, so
            // the listener sees the subscription already in place.
            checkPendingSubscriber();
            listener.onConnected(prontoService);
            Timber.d("ProntoService connected: %s", prontoService);
        }

        private void checkPendingSubscriber() {
            if (pendingSubscriber != null) {
                Object object = pendingSubscriber.object;

                if (pendingSubscriber.subscribe) {
                    subscribeToService(object);
                } else {
                    unsubscribeFromService(object);
                }

                // Cleared after replay so the request is not repeated on a later reconnection.
                pendingSubscriber = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Timber.d("ProntoService disconnected");
            prontoService = null;
            serviceBound = false;
            listener.onDisconnected();
        }
    };

    private static class PendingSubscriber {

        public Object object;

        public boolean subscribe;

        public PendingSubscriber(Object object, boolean subscribe) {
            this.object = object;
            this.subscribe = subscribe;
        }
    }

}
