/*
 * Tells the MVP library how to fill LoginActivity's single presenter field. getPresenterFields
 * returns one mLoginPresenterBinder, which declares a weak LoginPresenter, asks the bound activity
 * (mTarget) for a new instance through its providePresenter, and writes the presenter it is handed
 * back into the activity's mLoginPresenter field.
 */
package com.dalnono.pronto.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.dalnono.pronto.presentation.presenter.LoginPresenter;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity$$PresentersBinder extends PresenterBinder<LoginActivity> {

    @Override
    public List<PresenterField<?, ? super LoginActivity>> getPresenterFields() {
        List<PresenterField<?, ? super LoginActivity>> presenters = new ArrayList<>();

        presenters.add(new mLoginPresenterBinder());

        return presenters;
    }

    public class mLoginPresenterBinder extends PresenterField {
        public mLoginPresenterBinder() {
            // The WEAK type and LoginPresenter class here match the @InjectPresenter and
            // @ProvidePresenter annotations on the activity.
            super(null, PresenterType.WEAK, null, LoginPresenter.class);
        }

        @Override
        public void setValue(MvpPresenter presenter) {
            ((LoginActivity) LoginActivity$$PresentersBinder.this.mTarget).mLoginPresenter = (LoginPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter() {
            return ((LoginActivity) LoginActivity$$PresentersBinder.this.mTarget).providePresenter();
        }
    }
}
