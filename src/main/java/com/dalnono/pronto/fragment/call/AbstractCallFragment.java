/*
 * Base for fragments hosted by CallActivity. It binds views with ButterKnife once the view exists
 * and keeps the fragment subscribed to the activity's service from onAttach to onDetach.
 * Navigation and service calls are forwarded to that activity. It also owns at most one progress
 * dialog and shows OK dialogs through Utils only while an activity is attached. Subclasses
 * overriding the @CallSuper methods must call super, or binding or the subscription is lost.
 */
package com.dalnono.pronto.fragment.call;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.R;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.Utils;

import timber.log.Timber;

public abstract class AbstractCallFragment extends Fragment {

    private ProgressDialog progressDialog;

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void viewSetupLanguage() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @CallSuper
    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        Timber.d("ButterKnife.bind for %s", this.getClass().getSimpleName());
        // The binding targets are this fragment's fields, filled from root, so they are usable
        // only after this call.
        ButterKnife.bind(this, root);
    }

    /**
     * Throws ClassCastException when hosted by another activity, and returns null while detached,
     * in which case getService and the navigation helpers throw NullPointerException.
     */
    public CallActivity getCallActivity() {
        return (CallActivity) getActivity();
    }

    public ProntoService getService() {
        return getCallActivity().getService();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unsubscribeFromService in onDetach, so the subscription lasts exactly as
        // long as the attachment.
        getCallActivity().subscribeToService(this);
    }

    public void showFragment(AbstractCallFragment fragment) {
        getCallActivity().showFragment(fragment);
    }

    public void clearStackAndShowFragment(AbstractCallFragment fragment) {
        getCallActivity().clearStackAndShowFragment(fragment);
    }

    public void clearStackAndShowFragments(AbstractCallFragment... fragments) {
        getCallActivity().clearStackAndShowFragments(fragments);
    }

    public void popBackStack() {
        getCallActivity().popBackStack();
    }

    protected void showProgressDialog(int messageId) {
        Activity activity = getActivity();
        // A call while a dialog is already shown is ignored and keeps the first message; a call
        // while detached shows nothing.
        if (activity != null && progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            String message = activity.getResources().getString(messageId);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(message);
            // Back cannot dismiss it, so only hideProgressDialog removes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    protected void showOkDialog(int titleId, int messageId, DialogInterface.OnClickListener onOkClickListener) {
        Activity activity = getActivity();
        if (activity != null) {
            Utils.showOkDialog(activity, titleId, messageId, onOkClickListener);
        }
    }

    protected void showOkDialog(String title, String message, DialogInterface.OnClickListener onOkClickListener) {
        Activity activity = getActivity();
        if (activity != null) {
            Utils.showOkDialog(activity, title, message, onOkClickListener);
        }
    }

    protected void showGenericErrorDialog(DialogInterface.OnClickListener okListener) {
        showOkDialog(0, R.string.message_generic_error, okListener);
    }

    protected void showErrorDialog(int messageId, DialogInterface.OnClickListener okListener) {
        showOkDialog(R.string.app_name, messageId, okListener);
    }

    protected void showErrorDialog(String message, DialogInterface.OnClickListener okListener) {
        // getString needs an attached fragment and throws otherwise, unlike the id-based overload,
        // which checks for an activity first.
        showOkDialog(getString(R.string.app_name), message, okListener);
    }

    protected void showNoNetworkDialog() {
        showNoNetworkDialog(null);
    }

    protected void showNoNetworkDialog(DialogInterface.OnClickListener okListener) {
        showOkDialog(R.string.app_name, R.string.message_no_network, okListener);
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showProgressDialog creates a fresh dialog instead of being
            // skipped.
            progressDialog = null;
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        // Runs before super.onDetach while getActivity still returns the host, which
        // getCallActivity needs.
        getCallActivity().unsubscribeFromService(this);
        super.onDetach();
    }

    public boolean onBackPressed() {
        return true;
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
