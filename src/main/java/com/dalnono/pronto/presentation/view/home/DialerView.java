/*
 * Declares one call that shows the current number on the dialer; only the latest number is kept
 * for replay.
 */
package com.dalnono.pronto.presentation.view.home;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

public interface DialerView extends MvpView {
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showNumber(String curNum);
}
