/*
 * Keeps the index of the selected call-history page, starting at 0, and sends it to the view
 * through the view state on first attach and on every change.
 */
package com.dalnono.pronto.presentation.presenter.home;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.dalnono.pronto.presentation.view.home.CallHistoryView;

@InjectViewState
public class CallHistoryPresenter extends MvpPresenter<CallHistoryView> {

    private int currentPage = 0;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        // Going through the view state means a view attached later still gets the page.
        getViewState().openCallType(currentPage);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onFirstViewAttach() {
        getViewState().openCallType(currentPage);
    }
}
