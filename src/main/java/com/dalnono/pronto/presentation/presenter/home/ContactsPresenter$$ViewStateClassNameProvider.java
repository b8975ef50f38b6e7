/*
 * Gives Moxy the fully qualified class name of the view state it should create for
 * ContactsPresenter.
 */
package com.dalnono.pronto.presentation.presenter.home;

import com.arellomobile.mvp.ViewStateClassNameProvider;

// Generated code from Moxy. Do not modify!
public class ContactsPresenter$$ViewStateClassNameProvider extends ViewStateClassNameProvider {
  public ContactsPresenter$$ViewStateClassNameProvider() {
    super("com.dalnono.pronto.presentation.view.home.ContactsView$$State");
  }
}
