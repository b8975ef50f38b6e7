/*
 * Gives Moxy the fully qualified class name of the view state it should create for
 * CallHistoryPresenter.
 */
package com.dalnono.pronto.presentation.presenter.home;

import com.arellomobile.mvp.ViewStateClassNameProvider;

// Generated code from Moxy. Do not modify!
public class CallHistoryPresenter$$ViewStateClassNameProvider extends ViewStateClassNameProvider {
  public CallHistoryPresenter$$ViewStateClassNameProvider() {
    super("com.dalnono.pronto.presentation.view.home.CallHistoryView$$State");
  }
}
