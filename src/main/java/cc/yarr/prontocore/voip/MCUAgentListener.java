/*
 * Delivers received raw PCM audio and YUV frames with their width and height.
 */
package cc.yarr.prontocore.voip;

public interface MCUAgentListener {
    void onPCMDataReceived(byte[] data);

    void onYUVDataReceived(byte[] data, int width, int height);
}
