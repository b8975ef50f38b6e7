/*
 * Immutable snapshot of one call participant, built from strings and a state int.
 */
package cc.yarr.prontocore.voip;

public class CallAgentParticipant {
    public final CallAgentParticipantState state;
    public final String cid;
    public final String peer;
    public final String started;
    public final String error;

    public CallAgentParticipant(String peer, String cid, String started, String error, int state) {
        this.peer = peer;
        this.cid = cid;
        this.started = started;
        this.error = error;
        // Converted at construction, so a state outside 0 to 4 makes the constructor throw.
        this.state = CallAgentParticipantState.fromInt(state);
    }
}
