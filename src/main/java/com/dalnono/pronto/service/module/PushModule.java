package com.dalnono.pronto.service.module;

/**
 * Placeholder for the push module that ProntoService declares a field for. Push tokens are kept by
 * ProntoInstanceIdService and the notification mode by Preferences; nothing builds this module.
 */
public class PushModule {
}
