/*
 * Declares the calls that place fragments on the main screen. The annotations choose how Moxy
 * keeps each command for replay, and methods without one get AddToEndStrategy.
 */
package com.dalnono.pronto.presentation.view;

import android.support.v4.app.Fragment;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

public interface MainView extends MvpView {

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void showHomeFragment(Fragment fragment);

    @StateStrategyType(value = SingleStateStrategy.class)
    void showTopFragment(Fragment fragment);

    void showInnerFragment(Fragment fragment);

    void clearDetailFragment();

}
