/*
 * Callbacks CallFragment fires when the user hangs up, answers, or answers with video.
 */
package com.dalnono.pronto.fragment.call;

public interface CallListener {

    void hang();

    void pickUp();

    void pickUpVideo();
}
