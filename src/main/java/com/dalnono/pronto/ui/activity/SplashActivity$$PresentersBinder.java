package com.dalnono.pronto.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.dalnono.pronto.presentation.presenter.SplashPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the mSplashPresenter field to the presenter library and lists that one presenter field.
 */
public class SplashActivity$$PresentersBinder extends PresenterBinder<SplashActivity> {

    @Override
    public List<PresenterField<?, ? super SplashActivity>> getPresenterFields() {
        List<PresenterField<?, ? super SplashActivity>> presenters = new ArrayList<>();

        presenters.add(new mSplashPresenterBinder());

        return presenters;
    }

    public class mSplashPresenterBinder extends PresenterField {
        public mSplashPresenterBinder() {
            // WEAK must match the type declared on the field and on providePresenter in
            // SplashActivity.
            super(null, PresenterType.WEAK, null, SplashPresenter.class);
        }

        @Override
        public void setValue(MvpPresenter presenter) {
            ((SplashActivity) SplashActivity$$PresentersBinder.this.mTarget).mSplashPresenter = (SplashPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter() {
            // Delegates to the activity so the presenter gets its context and the pending chat id.
            return ((SplashActivity) SplashActivity$$PresentersBinder.this.mTarget).providePresenter();
        }
    }
}
