package cc.yarr.prontocore.voip;

import java.nio.ByteBuffer;

/**
 * Element of CallAgent.getCallInfoDS; native code creates every instance.
 */
public class CallAgentCallInfoRow {
    private final ByteBuffer ptr;

    private CallAgentCallInfoRow(ByteBuffer ptr) {
        this.ptr = ptr;
    }
}
