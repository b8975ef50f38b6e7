/*
 * Process-wide state for the app. On creation it initialises the date-time and crash-reporting
 * libraries, makes sure a client ID is stored, starts and binds the Pronto service, and begins
 * watching activity lifecycles. Callers that need the service register a connection listener: if
 * the service is already bound they are called at once, otherwise they are queued by weak
 * reference and called when the bind completes. A foreground or background mode chosen before
 * binding is kept as a pending flag and applied on connection.
 */
package com.dalnono.pronto;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.service.ProntoServiceConnectionListener;
import com.dalnono.pronto.service.ServiceBindDelegate;
import com.dalnono.pronto.ui.activity.MainActivity;
import com.dalnono.pronto.util.Preferences;
import com.dalnono.pronto.util.Utils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.jakewharton.threetenabp.AndroidThreeTen;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class ProntoApplication extends Application {

    /**
     * Queue entry that holds its listener weakly, so a queued listener dropped elsewhere can still
     * be collected before the service connects.
     */
    private static class ServiceConnection {
        WeakReference<ProntoServiceConnectionListener> ref;
    }

    private final List<ServiceConnection> serviceConnectionList = new ArrayList<>();

    /**
     * Set when a MainActivity is resumed and cleared when one is destroyed; pausing or stopping
     * leaves it true.
     */
    private boolean isMainActivityRunning = false;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof MainActivity) {
                isMainActivityRunning = true;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof MainActivity) {
                isMainActivityRunning = false;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidThreeTen.init(this);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        Timber.d("Creating Pronto Application (%s)", this);
        // The client ID is written before the service is started, so it is already in preferences
        // when the service is launched.
        checkClientId();
        startProntoService();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private ServiceBindDelegate delegate;

    /**
     * Starting the service before binding keeps it running apart from the bind; the delegate then
     * reports the connection through connectionListener.
     */
    private void startProntoService() {
        Intent intent = new Intent(this, ProntoService.class);
        startService(intent);
        delegate = new ServiceBindDelegate(this, connectionListener);
        delegate.bindService();
    }

    private ProntoService service;
    private boolean pendingForegroundMode;
    private boolean pendingBackgroundMode;

    /**
     * Null until the bind completes; callers that must wait for the service should use
     * addProntoServiceConnectionListener.
     */
    public ProntoService getProntoService() {
        return service;
    }

    public boolean isMainActivityRunning() {
        return isMainActivityRunning;
    }

    public void subscribeToService(Fragment subscriber) {
        delegate.subscribeToService(subscriber);
    }

    public void unsubscribeFromService(Fragment subscriber) {
        delegate.unsubscribeFromService(subscriber);
    }

    /**
     * Calls the listener right away if the service is bound, otherwise queues it until onConnected
     * runs.
     */
    public void addProntoServiceConnectionListener(ProntoServiceConnectionListener listener) {
        if (service == null) {
            Timber.d("addProntoServiceConnectionListener: Service is null");
            ServiceConnection serviceConnection = new ServiceConnection();
            serviceConnection.ref = new WeakReference<>(listener);
            serviceConnectionList.add(serviceConnection);
        } else {
            Timber.d("addProntoServiceConnectionListener: Service is ready");
            listener.onConnected();
        }
        Timber.d("Service connections list size: %d", serviceConnectionList.size());
    }

    /**
     * Removes every queued entry whose listener is this exact instance, compared by identity;
     * entries whose listener has been collected do not match.
     */
    public void removeProntoServiceConnectionListener(ProntoServiceConnectionListener listener) {
        Iterator<ServiceConnection> iterator = serviceConnectionList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().ref.get() == listener) {
                iterator.remove();
            }
        }
    }

    private final ServiceBindDelegate.ConnectionListener connectionListener = new ServiceBindDelegate.ConnectionListener() {
        @Override
        public void onConnected(ProntoService aService) {
            Timber.d("ProntoService connected (app: %s)", ProntoApplication.this);
            // The service is stored before any listener runs, so a listener calling
            // getProntoService inside onConnected already sees it.
            service = aService;

            Iterator<ServiceConnection> iterator = serviceConnectionList.iterator();

            // A pending foreground mode takes precedence; both flags are cleared afterwards so the
            // request is applied only once.
            if (pendingForegroundMode) {
                aService.setForegroundMode(true);
            } else if (pendingBackgroundMode) {
                aService.setForegroundMode(false);
            }
            pendingForegroundMode = false;
            pendingBackgroundMode = false;

            // Each entry with a live listener is called once, and entries are taken off the list
            // as they are handled.
            while (iterator.hasNext()) {
                ServiceConnection serviceConnection = iterator.next();
                if (serviceConnection != null && serviceConnection.ref != null) {
                    ProntoServiceConnectionListener listener = serviceConnection.ref.get();
                    if (listener != null) {
                        listener.onConnected();
                    }
                } else {
                    iterator.remove();
                }
                iterator.remove();
            }
            Timber.d("Service connections list size: %d", serviceConnectionList.size());
        }

        @Override
        public void onDisconnected() {
            Timber.d("ProntoService disconnected (app: %s)", ProntoApplication.this);
        }
    };

    /**
     * Records the mode to apply when the service next connects. The two flags are set as
     * opposites, so the latest call wins. An already bound service is not changed here.
     */
    public void setPendingServiceMode(boolean foreground) {
        if (foreground) {
            pendingForegroundMode = true;
            pendingBackgroundMode = false;
        } else {
            pendingForegroundMode = false;
            pendingBackgroundMode = true;
        }
    }

    /**
     * Generates and saves a client ID when the stored one is null or empty; otherwise the saved
     * value is reused.
     */
    private void checkClientId() {
        String clientId = Preferences.getClientId(this);
        if (TextUtils.isEmpty(clientId)) {
            clientId = Utils.generateClientId();
            Preferences.setClientId(this, clientId);
            Timber.d("Generated client ID: %s", clientId);
        } else {
            Timber.d("Client ID: %s", clientId);
        }
    }
}
