package com.dalnono.pronto;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.dalnono.pronto.service.module.SipModule;
import com.dalnono.pronto.util.ProntoNotificationManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's part that Robolectric leaves out: starting or binding one of the app's services creates it once (onCreate),
 * delivers start commands to it, and hands its onBind binder to the connection, as Android's service manager does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowDeviceContext extends ShadowContextImpl {

    private static final Map<String, Service> services = new HashMap<>();
    /** Each connection bound to one of the app's services, with the intent it was bound with. */
    private static final Map<ServiceConnection, Intent> connections = new HashMap<>();
    /** The application the services belong to: each test has its own, as each process start does. */
    private static Object application;

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        Service service = running(intent);
        if (service != null) {
            service.onStartCommand(intent, 0, services.size());
        }
        return super.startService(intent);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Service service = running(intent);
        if (service != null) {
            connections.put(connection, intent);
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
        return super.bindService(intent, connection, flags);
    }

    /**
     * The device kills the app's running services and starts them again, as after their process died: each is destroyed,
     * a new one is created (onCreate) with a new default event bus, and each bound connection is told of the loss and
     * then connected to the new service. The application object stays.
     */
    public static void restartServices() {
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        for (Map.Entry<ServiceConnection, Intent> bound : connections.entrySet()) {
            Intent intent = bound.getValue();
            bound.getKey().onServiceDisconnected(intent.getComponent());
            bound.getKey().onServiceConnected(intent.getComponent(), running(intent).onBind(intent));
        }
    }

    @SuppressWarnings("unchecked")
    private static Service running(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            services.clear();
            connections.clear();
            // A new process starts without the previous one's default event bus.
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            // ... and with no call going on (SipModule keeps its call state in a static field).
            ReflectionHelpers.setStaticField(SipModule.class, "state", ReflectionHelpers.getStaticField(
                    ReflectionHelpers.loadClass(SipModule.class.getClassLoader(), SipModule.class.getName() + "$State"), "Free"));
            // ... and with no notification manager holding the previous process's context.
            ReflectionHelpers.setStaticField(ProntoNotificationManager.class, "ourInstance", null);
        }
        Service service = services.get(component.getClassName());
        if (service == null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                service = Robolectric.buildService(type, intent).create().get();
            } catch (ClassNotFoundException e) {
                return null;
            }
            services.put(component.getClassName(), service);
        }
        return service;
    }
}
