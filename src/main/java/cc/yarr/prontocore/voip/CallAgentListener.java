/*
 * Call events: answer, rejection, end, remote transform, errors with a code and message, incoming
 * raw PCM audio, YUV frames with their size, and participant updates.
 */
package cc.yarr.prontocore.voip;

public interface CallAgentListener {
    void onCallAnswered();

    void onCallRejected();

    void onCallFinished();

    void onCallRemoteTransformed();

    void onCallException(int code, String message);

    void onPCMDataReceived(byte[] data);

    void onYUVDataReceived(byte[] data, int width, int height);

    void onParticipantsInfo(CallAgentParticipant[] participants);
}
