/*
 * Stores the number typed in the dialer, empty at first, and shows it on each view as that view
 * attaches.
 */
package com.dalnono.pronto.presentation.presenter.home;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.dalnono.pronto.presentation.view.home.DialerView;

@InjectViewState
public class DialerPresenter extends MvpPresenter<DialerView> {
    private String currentNumber = "";

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    @Override
    public void attachView(DialerView view) {
        super.attachView(view);
        // The number goes straight to the view, not through the view state, so setCurrentNumber
        // alone does not update a view that is already attached.
        view.showNumber(getCurrentNumber());
    }
}
