/*
 * Result callback for native operations, reporting success or an error code with a message.
 */
package cc.yarr.prontocore.env;

public interface CompletionListener {
    void onSuccess();
    void onError(int code, String error);
}
