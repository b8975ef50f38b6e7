/*
 * Connects MainActivity's presenter field to the MVP framework. getPresenterFields returns one
 * descriptor for a MainPresenter registered under the tag "global" with GLOBAL type. When a
 * presenter is needed, providePresenter delegates to the activity's own providePresenter, and
 * setValue writes the instance it is given into mMainPresenter.
 */
package com.dalnono.pronto.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.dalnono.pronto.presentation.presenter.MainPresenter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity$$PresentersBinder extends PresenterBinder<MainActivity> {

    @Override
    public List<PresenterField<?, ? super MainActivity>> getPresenterFields() {
        List<PresenterField<?, ? super MainActivity>> presenters = new ArrayList<>();
        presenters.add(new mMainPresenterBinder());
        return presenters;
    }

    public class mMainPresenterBinder extends PresenterField {

        public mMainPresenterBinder() {
            // Tag and type here mirror the @InjectPresenter and @ProvidePresenter annotations on
            // MainActivity.
            super("global", PresenterType.GLOBAL, null, MainPresenter.class);
        }

        @Override
        public void setValue(MvpPresenter presenter) {
            MainActivity target = (MainActivity) MainActivity$$PresentersBinder.this.mTarget;
            target.mMainPresenter = (MainPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter() {
            MainActivity target = (MainActivity) MainActivity$$PresentersBinder.this.mTarget;
            return target.providePresenter();
        }
    }

}
