/*
 * Reports the end of a conference and whether initialization succeeded, with a code and message on
 * failure.
 */
package cc.yarr.prontocore.voip;

public interface ConferenceListener {
    void onFinished();

    void onInitializationCompleted();

    void onInitializationFailed(int code, String message);
}
