/*
 * Declares one call that switches the call history to a type by position; only the latest call is
 * kept for replay.
 */
package com.dalnono.pronto.presentation.view.home;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

public interface CallHistoryView extends MvpView {
    @StateStrategyType(AddToEndSingleStrategy.class)
    void openCallType(int position);
}
