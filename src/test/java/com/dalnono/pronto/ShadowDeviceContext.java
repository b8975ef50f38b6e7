package com.dalnono.pronto;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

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
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
        return super.bindService(intent, connection, flags);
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
            // A new process starts without the previous one's default event bus.
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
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
