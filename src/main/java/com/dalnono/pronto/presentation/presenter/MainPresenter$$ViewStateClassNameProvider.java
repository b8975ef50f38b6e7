/*
 * Gives the MVP base class the fully qualified name of the MainView state class that MainPresenter
 * sends its view commands through.
 */
package com.dalnono.pronto.presentation.presenter;

import com.arellomobile.mvp.ViewStateClassNameProvider;

public class MainPresenter$$ViewStateClassNameProvider extends ViewStateClassNameProvider {
    public MainPresenter$$ViewStateClassNameProvider() {
        super("com.dalnono.pronto.presentation.view.MainView$$State");
    }
}
