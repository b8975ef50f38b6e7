package com.dalnono.pronto.service.module;

import com.dalnono.pronto.service.ProntoService;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the service modules: holds the owning service and its event bus. ProntoService calls
 * init() once after building a module and cleanup() on logout; both do nothing here.
 */
public abstract class ProntoModule {

    private final ProntoService service;
    private final EventBus eventBus;

    public ProntoModule(ProntoService service, EventBus eventBus) {
        this.service = service;
        this.eventBus = eventBus;
    }

    protected ProntoService getService() {
        return service;
    }

    protected EventBus getEventBus() {
        return eventBus;
    }

    public void init() {
    }

    public void cleanup() {
    }
}
