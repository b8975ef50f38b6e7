/*
 * Minimal identity of a peer: its identifier string and a display string.
 */
package cc.yarr.prontocore.env;

public interface BasePeer {
    String getPeer();
    String getDisplayString();
}
