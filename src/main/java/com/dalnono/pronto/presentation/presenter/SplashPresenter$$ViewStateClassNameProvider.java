/*
 * Gives the MVP base class the fully qualified name of the SplashView state class that
 * SplashPresenter sends its view commands through.
 */
package com.dalnono.pronto.presentation.presenter;

import com.arellomobile.mvp.ViewStateClassNameProvider;

public class SplashPresenter$$ViewStateClassNameProvider extends ViewStateClassNameProvider {
    public SplashPresenter$$ViewStateClassNameProvider() {
        super("com.dalnono.pronto.presentation.view.SplashView$$State");
    }
}
