/*
 * Binds the views of a ConferenceAddFragment from an inflated layout into its fields and wires the
 * add-participant view so that a click calls onDialpadAddClick. unbind clears those fields and the
 * listener again. The constructor runs on the UI thread and must finish before the fragment reads
 * its view fields, and unbind may be called only once per binding.
 */
package com.dalnono.pronto.fragment.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.EditDialpadView;
import com.dalnono.pronto.view.SelectorView;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

public class ConferenceAddFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses the null value to detect a second call.
     */
    private ConferenceAddFragment target;
    /**
     * Kept separately so unbind can detach the click listener after target.addParticipant has
     * already been cleared.
     */
    private View addParticipantClickTarget;

    @UiThread
    public ConferenceAddFragment_ViewBinding(final ConferenceAddFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // string names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", GenericToolbar.class);
        target.participantsList = Utils.findRequiredViewAsType(source, R.id.participants_list, "field 'participantsList'", RecyclerView.class);
        target.selector = Utils.findRequiredViewAsType(source, R.id.selector, "field 'selector'", SelectorView.class);
        target.editDialpad = Utils.findRequiredViewAsType(source, R.id.edit_dialpad, "field 'editDialpad'", EditDialpadView.class);
        View addParticipantView = Utils.findRequiredView(source, R.id.add_participant, "field 'addParticipant' and method 'onDialpadAddClick'");
        target.addParticipant = addParticipantView;
        addParticipantClickTarget = addParticipantView;
        // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the
        // main thread has run, so a burst of taps calls onDialpadAddClick once.
        addParticipantView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDialpadAddClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConferenceAddFragment target = this.target;
        // The target is set to null before any field is cleared, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.participantsList = null;
        target.selector = null;
        target.editDialpad = null;
        target.addParticipant = null;

        // Removing the listener drops its reference to the fragment.
        addParticipantClickTarget.setOnClickListener(null);
        addParticipantClickTarget = null;
    }
}
