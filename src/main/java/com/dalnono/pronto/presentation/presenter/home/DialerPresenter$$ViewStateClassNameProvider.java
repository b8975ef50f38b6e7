/*
 * Gives Moxy the fully qualified class name of the view state it should create for
 * DialerPresenter.
 */
package com.dalnono.pronto.presentation.presenter.home;

import com.arellomobile.mvp.ViewStateClassNameProvider;

// Generated code from Moxy. Do not modify!
public class DialerPresenter$$ViewStateClassNameProvider extends ViewStateClassNameProvider {
  public DialerPresenter$$ViewStateClassNameProvider() {
    super("com.dalnono.pronto.presentation.view.home.DialerView$$State");
  }
}
