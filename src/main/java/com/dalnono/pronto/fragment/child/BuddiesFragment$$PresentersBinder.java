/*
 * Tells the MVP library which presenter fields BuddiesFragment has and how to fill them:
 * getPresenterFields returns a single field descriptor, and its setValue casts the presenter it
 * receives to ContactsPresenter and stores it in the fragment's mContactsPresenter.
 */
package com.dalnono.pronto.fragment.child;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.dalnono.pronto.presentation.presenter.home.ContactsPresenter;

import java.util.ArrayList;
import java.util.List;

public class BuddiesFragment$$PresentersBinder extends PresenterBinder<BuddiesFragment> {
    @Override
    public List<PresenterField<?, ? super BuddiesFragment>> getPresenterFields() {
        List<PresenterField<?, ? super BuddiesFragment>> presenters = new ArrayList<>();

        presenters.add(new mContactsPresenterBinder());

        return presenters;
    }

    public class mContactsPresenterBinder extends PresenterField {
        public mContactsPresenterBinder() {
            // The tag and GLOBAL type are the same as in the @InjectPresenter annotation on
            // BuddiesFragment.mContactsPresenter, so both describe one presenter, looked up by
            // this tag.
            super("contacts_presenter", PresenterType.GLOBAL, null, ContactsPresenter.class);
        }

        @Override
        public void setValue(MvpPresenter presenter) {
            ((BuddiesFragment) mTarget).mContactsPresenter = (ContactsPresenter) presenter;
        }
    }
}
