/*
 * Base for the app's fragments hosted by MainActivity: it binds views with ButterKnife once the
 * view exists, borrows the activity's shared toolbar container and shadow, and turns lifecycle,
 * service, network, toolbar and root-layout callbacks into empty protected hooks that subclasses
 * override. Toolbar visibility and the toolbar view are stored in fields, so values set before the
 * view exists are reapplied by setupToolbar. Attach and detach subscribe and unsubscribe the
 * fragment with the activity's service, and resume and pause add and remove the service connection
 * listener. Most helpers cast getActivity() to MainActivity, so the host must be one.
 */
package com.dalnono.pronto.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.R;
import com.dalnono.pronto.event.NetworkStatusEvent;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.service.ProntoServiceConnectionListener;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.ui.activity.MainActivity;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.ImNotificationView;
import com.dalnono.pronto.view.ToolbarEventListener;
import com.dalnono.pronto.view.toolbar.AbstractEventToolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment implements View.OnLayoutChangeListener {
    protected FrameLayout toolbarContainer;
    protected View toolbarShadow;

    /**
     * Last view passed to setupToolbarView, kept so setupToolbar can put it back into the
     * container when the view is recreated.
     */
    private View toolbarView;
    /**
     * Requested toolbar visibility, remembered even while toolbarContainer is still null so it can
     * be applied later.
     */
    private boolean toolbarVisible;

    private Unbinder unbinder;

    private ProgressDialog progressDialog;

    /**
     * Root height captured at the first layout change; it stays 0 until then and is the base for
     * the keyboard detection ratio in onLayoutChange.
     */
    private int initialRootViewHeight;

    /**
     * Held in a final field so the same instance added in onResume can be removed in onPause.
     */
    private final ProntoServiceConnectionListener serviceConnectionListener = new ProntoServiceConnectionListener() {
        @Override
        public void onConnected() {
            onProntoServiceConnected();
        }
    };

    /**
     * Given to event toolbars in setupToolbarView; it forwards each event to the onToolbarEvent
     * hook.
     */
    private final ToolbarEventListener toolbarEventListener = new ToolbarEventListener() {
        @Override
        public void onEvent(ToolbarEvent event) {
            onToolbarEvent(event);
        }
    };

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("Creating %s", getClass().getSimpleName());

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        
        Timber.d("ButterKnife.bind for %s", getClass().getSimpleName());

        // Kept for onDestroyView, which calls unbind on it before the view is torn down.
        unbinder = ButterKnife.bind(this, root);

        // Runs after binding, when the activity's toolbar container can be fetched, and replays
        // toolbar state that was set earlier.
        setupToolbar();

        // Every later resize of the root reaches onLayoutChange, which infers soft keyboard
        // changes from the height.
        root.addOnLayoutChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers the service listener on every resume; onPause removes it again.
        ProntoApplication application = (ProntoApplication) getActivity().getApplication();
        application.addProntoServiceConnectionListener(serviceConnectionListener);
    }

    @Override
    public void onPause() {
        // Removing the listener here means a service connection that happens while paused never
        // calls onProntoServiceConnected.
        super.onPause();
        ((ProntoApplication) getActivity().getApplication()).removeProntoServiceConnectionListener(serviceConnectionListener);
    }

    /**
     * Reached only through serviceConnectionListener, and so only between onResume and onPause.
     */
    protected void onProntoServiceConnected() {}

    protected void viewSetupLanguage() {}
    protected void uiSetupLanguage() {}

    /**
     * Fetches the container and shadow from the activity, then replays the stored visibility and
     * view; with no stored view the container is left as it is.
     */
    private void setupToolbar() {
        toolbarContainer = getMainActivity().getToolbarContainer();
        toolbarShadow = getMainActivity().getToolbarShadow();
        setToolbarVisible(toolbarVisible);
        if (toolbarView != null) {
            setupToolbarView(toolbarView);
        }
    }

    @Override
    public void onLayoutChange(View root, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int oldHeight = oldBottom - oldTop;
        int newHeight = bottom - top;

        // The first call only records the base height and reports nothing; if the root is still 0
        // high, the next call records it again.
        if (initialRootViewHeight <= 0) {
            initialRootViewHeight = root.getHeight();
        } else {
            // Example: base 2000 px and the root shrinks from 2000 to 1200, so (1200-2000)/2000 =
            // -0.4; the magnitude 0.4 reaches 0.25 and the negative sign gives visible=true.
            // Growing back gives +0.4 and visible=false, and a 300 px change (0.15) is ignored.
            float heightDiffRatio = (float) (newHeight - oldHeight) / initialRootViewHeight;
            float changeAbsolute = Math.abs(heightDiffRatio);
            float changeDirection = Math.signum(heightDiffRatio);
            if (changeAbsolute >= KEYBOARD_STATE_CHANGE_DECISION_THRESHOLD) {
                onSoftKeyboardStateChanged(changeDirection < 0);
            }
        }
    }

    protected void onSoftKeyboardStateChanged(boolean visible) {}

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public ProntoService getService() {
        return getMainActivity().getService();
    }

    public void setToolbarShadowVisible(boolean visible) {
        getMainActivity().setToolbarShadowVisible(visible);
    }

    public ImNotificationView getNotificationView() {
        return getMainActivity().getNotificationView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatusEvent(NetworkStatusEvent event) {
        // Null once the fragment is detached; in that case only the activity's status display is
        // skipped.
        MainActivity activity = getMainActivity();

        // The hook runs even when no activity is attached.
        onNetworkStatusChanged(event.available);

        if (activity != null) {
            activity.showNetworkStatus(event.available);
        }
    }

    public void onNetworkStatusChanged(boolean available) {}

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Paired with unsubscribeFromService in onDetach; after super.onAttach getActivity returns
        // the host, which must be a MainActivity or the cast throws.
        getMainActivity().subscribeToService(this);
    }

    public void showFragment(BaseFragment fragment) {
        getMainActivity().showFragment(fragment);
    }

    public void clearStackAndShowFragment(BaseFragment fragment) {
        getMainActivity().clearStackAndShowFragment(fragment);
    }

    public void clearStackAndShowFragments(BaseFragment... fragment) {
        getMainActivity().clearStackAndShowFragments(fragment);
    }

    public void popBackStack() {
        getMainActivity().popBackStack();
    }

    /**
     * While toolbarContainer is null only the flag is stored, and setupToolbar applies it later;
     * the shadow always follows the container's visibility.
     */
    protected void setToolbarVisible(boolean visible) {
        if (toolbarContainer != null) {
            toolbarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            toolbarShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        toolbarVisible = visible;
    }

    protected void setupToolbarView(View view) {
        // Without a container only the view is stored; removeAllViews keeps a single toolbar in
        // the container, and only AbstractEventToolbar views get the event listener.
        if (toolbarContainer != null) {
            toolbarContainer.removeAllViews();
            toolbarContainer.addView(view);

            if (view instanceof AbstractEventToolbar) {
                AbstractEventToolbar eventToolbar = (AbstractEventToolbar) view;
                eventToolbar.setEventListener(toolbarEventListener);
            }
        }
        toolbarView = view;
    }

    protected View getToolbarView() {
        return toolbarView;
    }

    protected void onToolbarEvent(ToolbarEvent event) {}

    protected void showProgressDialog(int messageResId) {
        Activity activity = getActivity();
        if (activity != null) {
            // At most one progress dialog exists: a call while one is shown does nothing, even
            // with another message. It is not cancelable, so only hideProgressDialog removes it,
            // and nothing is shown when the fragment is detached.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                String message = LanguageStrings.getString(activity, messageResId);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    protected void showOkDialog(int titleResId, int messageResId, DialogInterface.OnClickListener listener) {
        Activity activity = getActivity();
        if (activity != null) {
            Utils.showOkDialog(activity, titleResId, messageResId, listener);
        }
    }

    protected void showOkDialog(String title, String message, DialogInterface.OnClickListener listener) {
        Activity activity = getActivity();
        if (activity != null) {
            Utils.showOkDialog(activity, title, message, listener);
        }
    }

    protected void showGenericErrorDialog(DialogInterface.OnClickListener listener) {
        showOkDialog(0, R.string.message_generic_error, listener);
    }

    protected void showErrorDialog(int messageResId, DialogInterface.OnClickListener listener) {
        showOkDialog(R.string.app_name, messageResId, listener);
    }

    protected void showErrorDialog(String message, DialogInterface.OnClickListener listener) {
        showOkDialog(getString(R.string.app_name), message, listener);
    }

    protected void showNoNetworkDialog() {
        showNoNetworkDialog(null);
    }

    protected void showNoNetworkDialog(DialogInterface.OnClickListener listener) {
        showOkDialog(R.string.app_name, R.string.message_no_network, listener);
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            // Clearing the field lets the next showProgressDialog build a fresh dialog; a repeated
            // hide call does nothing.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        // Undoes the subscription made in onAttach before super.onDetach runs.
        getMainActivity().unsubscribeFromService(this);

        super.onDetach();
    }

    protected void performDelayedBackPress() {
        View root = getView();
        if (root != null) {
            // After BACK_PRESS_WORKAROUND_DELAY ms, backPressDelayedTask pops the back stack;
            // nothing is posted when the fragment has no view.
            root.postDelayed(backPressDelayedTask, BACK_PRESS_WORKAROUND_DELAY);
        }
    }

    public boolean onBackPressed() {
        return true;
    }

    // Posted with a delay by performDelayedBackPress
    private final Runnable backPressDelayedTask = new Runnable() {
        @Override
        public void run() {
            popBackStack();
        }
    };

    @CallSuper
    @Override
    public void onDestroyView() {
        Timber.d("ButterKnife.unbind for %s", getClass().getSimpleName());

        // The unbinder comes from onViewCreated and is released before super.onDestroyView.
        unbinder.unbind();

        View root = getView();
        if (root != null) {
            // Drops a pending delayed back press so it cannot pop the stack after this view is
            // gone.
            root.removeCallbacks(backPressDelayedTask);
        }

        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; the result stays 0 when no
        // such resource is found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Smallest root height change, as a fraction of the initial height, that counts as the
     * keyboard showing or hiding.
     */
    private static final float KEYBOARD_STATE_CHANGE_DECISION_THRESHOLD = 0.25f;

    /**
     * Milliseconds performDelayedBackPress waits before popping the back stack.
     */
    private static final long BACK_PRESS_WORKAROUND_DELAY = 350;
}
