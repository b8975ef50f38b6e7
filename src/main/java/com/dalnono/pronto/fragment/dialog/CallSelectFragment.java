/*
 * Shows a list dialog of the given strings, titled by a call type, and hands the tapped string and
 * that type back to the fragment that opened it. newInstance puts the strings and type into the
 * arguments bundle and records the caller as the target fragment. onCreate turns that target into
 * the listener. onCreateDialog reads the arguments back and builds the list.
 */
package com.dalnono.pronto.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.dalnono.pronto.R;
import com.dalnono.pronto.util.LanguageStrings;

public class CallSelectFragment extends DialogFragment {
    private static final String PARAM_ITEMS = "param_items";
    private static final String PARAM_TYPE = "param_type";

    public enum CallType {
        PHONE,
        MAIL,
    }

    private OnCallItemSelectListener callback;
    private String[] items;
    private CallType type;

    public interface OnCallItemSelectListener {
        void onCallItemSelectLister(CallType type, String selected);
    }

    /**
     * Because the strings and type live in the arguments bundle, they are still there when the
     * system recreates the dialog. The request code 0 is not read anywhere in this class.
     */
    public static CallSelectFragment newInstance(@NonNull Fragment fragment, @NonNull CallType type,
                                                 @NonNull String[] selectVariant) {
        CallSelectFragment newFragment = new CallSelectFragment();

        Bundle arguments = new Bundle();
        arguments.putStringArray(PARAM_ITEMS, selectVariant);
        arguments.putSerializable(PARAM_TYPE, type);
        newFragment.setArguments(arguments);
        newFragment.setTargetFragment(fragment, 0);

        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A target that does not implement the listener fails here, when the fragment is
            // created, rather than later on the first tap.
            callback = (OnCallItemSelectListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement OnCallItemSelectListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The fields are refilled from the arguments each time the dialog is built, so the click
        // handler below always reads the current values.
        items = getArguments().getStringArray(PARAM_ITEMS);
        type = (CallType) getArguments().getSerializable(PARAM_TYPE);

        builder.setTitle(getDialogTitle())
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped row, in the same order as items.
                        String callItem = items[which];
                        callback.onCallItemSelectLister(type, callItem);
                    }
                });

        return builder.create();
    }

    private String getDialogTitle() {

        // Any type other than MAIL or PHONE, including a missing one, leaves the dialog with an
        // empty title.
        if (type == CallType.MAIL)
            return LanguageStrings.getString(getContext(), R.string.call_select_chat);
        else if (type == CallType.PHONE)
            return LanguageStrings.getString(getContext(), R.string.call_select_call);

        return "";
    }
}
