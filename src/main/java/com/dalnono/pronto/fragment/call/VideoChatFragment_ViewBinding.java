/*
 * Binds views from a layout to fields of a VideoChatFragment and routes clicks on six buttons to
 * its handler methods, then undoes that on unbind. The constructor looks up each view by resource
 * id under the source view, casts it where a specific type is required, stores it on the target,
 * and keeps its own reference to every clickable view. unbind may succeed only once after
 * construction; it clears the target's fields, detaches every listener and drops its own
 * references.
 */
package com.dalnono.pronto.fragment.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.ControlButton;
import com.dalnono.pronto.view.ControlToggleButton;
import com.dalnono.pronto.view.toolbar.VideoChatToolbar;

public class VideoChatFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled at the start of unbind, so a null value marks the bindings
     * as cleared and makes a second unbind call throw.
     */
    private VideoChatFragment target;

    /**
     * Kept apart from the target's fields because unbind nulls those fields before it detaches
     * listeners, so these are then the only references left to the clickable views.
     */
    private View chatButtonView;
    private View muteButtonView;
    private View hangupButtonView;
    private View speakerButtonView;
    private View holdButtonView;
    private View addPeopleButtonView;

    @UiThread
    public VideoChatFragment_ViewBinding(VideoChatFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the
        // view has another type, so a layout mismatch fails here rather than at first use.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.video_chat_toolbar, "field 'toolbar'", VideoChatToolbar.class);
        target.controlsPanel = Utils.findRequiredView(source, R.id.controls_panel, "field 'controlsPanel'");
        target.myPreviewView = Utils.findRequiredViewAsType(source, R.id.my_preview_texture_view, "field 'myPreviewView'", TextureView.class);
        target.rgbOutputImageView = Utils.findRequiredViewAsType(source, R.id.rgb_output_image_view, "field 'rgbOutputImageView'", ImageView.class);
        // One local variable is reused for each clickable button: it is looked up, cast for the
        // target field, saved in its own field, then given a listener.
        View view = Utils.findRequiredView(source, R.id.chat_button, "field 'chatButton' and method 'onChatClick'");
        target.chatButton = Utils.castView(view, R.id.chat_button, "field 'chatButton'", ControlButton.class);
        chatButtonView = view;
        // DebouncingOnClickListener ignores a click that comes before the main thread has run
        // again after an earlier debounced click, so a fast double tap calls onChatClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChatClick();
            }
        });
        // videoButton gets no listener, so it has no stored view and unbind only nulls its field.
        target.videoButton = Utils.findRequiredViewAsType(source, R.id.video_button, "field 'videoButton'", ControlToggleButton.class);
        view = Utils.findRequiredView(source, R.id.mute_button, "field 'muteButton' and method 'onMuteClick'");
        target.muteButton = Utils.castView(view, R.id.mute_button, "field 'muteButton'", ControlToggleButton.class);
        muteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMuteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.hangup_button, "field 'hangupButton' and method 'onHangupClick'");
        // No cast is needed because the field takes a plain View; addPeopleButton below is handled
        // the same way.
        target.hangupButton = view;
        hangupButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onHangupClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.speaker_button, "field 'speakerButton' and method 'onSpeakerClick'");
        target.speakerButton = Utils.castView(view, R.id.speaker_button, "field 'speakerButton'", ControlToggleButton.class);
        speakerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSpeakerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.hold_button, "field 'holdButton' and method 'onHoldClick'");
        target.holdButton = Utils.castView(view, R.id.hold_button, "field 'holdButton'", ControlToggleButton.class);
        holdButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onHoldClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.add_people_button, "field 'addPeopleButton' and method 'onAddPeopleClick'");
        target.addPeopleButton = view;
        addPeopleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAddPeopleClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the fragment reachable for the clearing steps after the field itself
        // is set to null.
        VideoChatFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.controlsPanel = null;
        target.myPreviewView = null;
        target.rgbOutputImageView = null;
        target.chatButton = null;
        target.videoButton = null;
        target.muteButton = null;
        target.hangupButton = null;
        target.speakerButton = null;
        target.holdButton = null;
        target.addPeopleButton = null;

        // Removing each listener stops the views from holding the anonymous listeners, which
        // reference the fragment, after unbinding.
        chatButtonView.setOnClickListener(null);
        chatButtonView = null;
        muteButtonView.setOnClickListener(null);
        muteButtonView = null;
        hangupButtonView.setOnClickListener(null);
        hangupButtonView = null;
        speakerButtonView.setOnClickListener(null);
        speakerButtonView = null;
        holdButtonView.setOnClickListener(null);
        holdButtonView = null;
        addPeopleButtonView.setOnClickListener(null);
        addPeopleButtonView = null;
    }
}
