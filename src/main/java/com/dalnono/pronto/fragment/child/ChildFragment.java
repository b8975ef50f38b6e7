/*
 * Base class for the child pages. Views are bound with ButterKnife once the view is created and
 * released when it is destroyed. A service-connection listener is registered while the page is
 * resumed, and the page subscribes to the activity's service between onStart and onStop.
 * Subclasses override onProntoServiceConnected, the two language setup hooks and the show/hide
 * hooks. A LanguageChangeEvent reruns both language setups on the main thread.
 */
package com.dalnono.pronto.fragment.child;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.arellomobile.mvp.MvpAppCompatFragment;
import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.event.LanguageChangeEvent;
import com.dalnono.pronto.fragment.BaseFragment;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.service.ProntoServiceConnectionListener;
import com.dalnono.pronto.ui.activity.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildFragment extends MvpAppCompatFragment {
    private Unbinder unbinder;
    /**
     * Because the field is final, onPause removes the same listener instance that onResume added.
     */
    private final ProntoServiceConnectionListener serviceConnectionListener = new ProntoServiceConnectionListener() {
        @Override
        public void onConnected() {
            onProntoServiceConnected();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        final ProntoApplication app = (ProntoApplication) getActivity().getApplication();
        // Registers on every resume and is removed on pause, so onProntoServiceConnected runs
        // only while the page is resumed.
        app.addProntoServiceConnectionListener(serviceConnectionListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ProntoApplication) getActivity().getApplication()).removeProntoServiceConnectionListener(serviceConnectionListener);
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs before viewSetupLanguage, so subclass overrides can use bound views.
        // Subclasses must call super.onViewCreated before touching their @BindView fields.
        unbinder = ButterKnife.bind(this, view);
        viewSetupLanguage();
    }

    protected void onProntoServiceConnected() {}

    protected void viewSetupLanguage() {}

    protected void uiSetupLanguage() {}

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public ProntoService getService() {
        // Returns null when the fragment has no activity. The DialerFragment click handlers check
        // for this before use.
        return getMainActivity() != null ? getMainActivity().getService() : null;
    }

    public void showFragment(final BaseFragment fragment) {
        getMainActivity().showFragment(fragment);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        // This subscription is undone in onStop.
        getMainActivity().subscribeToService(this);
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
        getMainActivity().unsubscribeFromService(this);
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in onViewCreated, and its unbind throws if it is called twice.
        unbinder.unbind();
    }

    public void onFragmentShow() {}

    public void onFragmentHide() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageChangeEvent event) {
        viewSetupLanguage();
        uiSetupLanguage();
    }
}
