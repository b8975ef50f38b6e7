/*
 * Callback with no arguments, called once a service connection is established.
 */
package com.dalnono.pronto.service;

public interface ProntoServiceConnectionListener {
    void onConnected();
}
