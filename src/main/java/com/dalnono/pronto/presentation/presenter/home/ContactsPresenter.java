/*
 * Keeps the contacts page index, starting at 1, and sends it to the view through the view state on
 * first attach and on every change.
 */
package com.dalnono.pronto.presentation.presenter.home;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.dalnono.pronto.presentation.view.home.ContactsView;

@InjectViewState
public class ContactsPresenter extends MvpPresenter<ContactsView> {

    private int currentPage =1;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        getViewState().openContactsPage(currentPage);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onFirstViewAttach() {
        // Runs only once, when the first view attaches.
        getViewState().openContactsPage(currentPage);
    }

}
