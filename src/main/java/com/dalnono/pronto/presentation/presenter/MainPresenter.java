/*
 * Forwards navigation requests straight to the MainView state with no logic of its own. Showing
 * the home, a top-level or an inner fragment, and clearing the detail fragment, each map to
 * exactly one view command. The fragment instances are supplied by the caller and passed through
 * unchanged.
 */
package com.dalnono.pronto.presentation.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.presentation.view.MainView;

@InjectViewState
public class MainPresenter extends MvpPresenter<MainView> {

    private Context context;

    private ProntoApplication prontoApplication;


    public MainPresenter(Context context, ProntoApplication prontoApplication) {
        this.context = context;
        this.prontoApplication = prontoApplication;
    }


    public void showHomePage(Fragment homeFragment) {
        getViewState().showHomeFragment(homeFragment);
    }


    public void showTopFragment(Fragment fragment) {
        getViewState().showTopFragment(fragment);
    }


    public void showInnerFragment(Fragment fragment) {
        getViewState().showInnerFragment(fragment);
    }


    public void clearDetailFragment() {
        getViewState().clearDetailFragment();
    }

}
