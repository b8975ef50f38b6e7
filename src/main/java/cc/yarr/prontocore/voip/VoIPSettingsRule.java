package cc.yarr.prontocore.voip;

import cc.yarr.prontocore.env.CompletionListener;

import java.nio.ByteBuffer;

/**
 * Represents a rule item.
 */
public class VoIPSettingsRule {

    /**
     * Handle to the native rule; it is only passed in by the constructor and never changes
     * afterwards.
     */
    private final ByteBuffer ptr;

    protected VoIPSettingsRule(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    /**
     * Native resources are freed only when this object is garbage collected; no public method
     * releases them sooner.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    /**
     * Disposes the current object.
     */
    private native void dispose();

    /**
     * Reloads the rule state and content.
     *
     * @param listener        listener of the async call
     */
    public native void refresh(CompletionListener listener);

    /**
     * Commits all changes made to the rule.
     */
    public native void save();

    /**
     * Sets/gets the 'enabled' state of the rule.
     */
    public native void setEnabled(boolean enabled);
    public native boolean getEnabled();

    /**
     * Sets/gets the comment of this rule.
     */
    public native void setComment(String comment);
    public native String getComment();
}
