/*
 * Callback pair reporting the outcome of creating a multichat: the new chat on success, an error
 * string otherwise.
 */
package cc.yarr.prontocore.messenger;

public interface CreateMultichatListener {
    void onSuccess(Multichat multichat);
    void onError(String error);
}
