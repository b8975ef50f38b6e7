/*
 * Declares one call that switches the contacts screen to a page by tab id; only the latest call is
 * kept for replay.
 */
package com.dalnono.pronto.presentation.view.home;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

public interface ContactsView extends MvpView {
    @StateStrategyType(AddToEndSingleStrategy.class)
    void openContactsPage(int tabId);
}
