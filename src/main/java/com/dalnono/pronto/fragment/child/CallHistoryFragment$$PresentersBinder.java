/*
 * Tells the MVP library which presenter field CallHistoryFragment has and how to fill it.
 * getPresenterFields returns a single field descriptor. The library uses that descriptor to obtain
 * a CallHistoryPresenter and then calls setValue, which stores the presenter in the bound
 * fragment's mCallHistoryPresenter.
 */
package com.dalnono.pronto.fragment.child;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.dalnono.pronto.presentation.presenter.home.CallHistoryPresenter;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryFragment$$PresentersBinder extends PresenterBinder<CallHistoryFragment> {

    @Override
    public List<PresenterField<?, ? super CallHistoryFragment>> getPresenterFields() {
        List<PresenterField<?, ? super CallHistoryFragment>> presenters = new ArrayList<>(1);
        presenters.add(new mCallHistoryPresenterBinder());
        return presenters;
    }

    public class mCallHistoryPresenterBinder extends PresenterField {
        public mCallHistoryPresenterBinder() {
            // The tag "callhistory_presenter" and the GLOBAL type must match the @InjectPresenter
            // annotation on mCallHistoryPresenter, because the library looks the presenter up by
            // this tag.
            super("callhistory_presenter", PresenterType.GLOBAL, null, CallHistoryPresenter.class);
        }

        @Override
        public void setValue(MvpPresenter presenter) {
            ((CallHistoryFragment) CallHistoryFragment$$PresentersBinder.this.mTarget).mCallHistoryPresenter = (CallHistoryPresenter) presenter;
        }
    }
}
