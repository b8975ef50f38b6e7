/*
 * Tells the MVP library about DialerFragment's presenter field. One descriptor is returned, and
 * setValue stores the provided DialerPresenter in the fragment's mDialerPresenter.
 */
package com.dalnono.pronto.fragment.child;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.dalnono.pronto.presentation.presenter.home.DialerPresenter;

import java.util.ArrayList;
import java.util.List;

public class DialerFragment$$PresentersBinder extends PresenterBinder<DialerFragment> {

    @Override
    public List<PresenterField<?, ? super DialerFragment>> getPresenterFields() {
        List<PresenterField<?, ? super DialerFragment>> presenters = new ArrayList<>(1);
        presenters.add(new mDialerPresenterBinder());
        return presenters;
    }

    public class mDialerPresenterBinder extends PresenterField {
        public mDialerPresenterBinder() {
            // The null tag and the LOCAL type match the bare @InjectPresenter annotation on
            // mDialerPresenter.
            super(null, PresenterType.LOCAL, null, DialerPresenter.class);
        }

        @Override
        public void setValue(MvpPresenter presenter) {
            ((DialerFragment) DialerFragment$$PresentersBinder.this.mTarget).mDialerPresenter = (DialerPresenter) presenter;
        }
    }
}
