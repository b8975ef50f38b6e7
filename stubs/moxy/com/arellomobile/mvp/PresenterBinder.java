// Stand-in for Moxy's com.arellomobile.mvp.PresenterBinder (Moxy is not served by the registry).
package com.arellomobile.mvp;

import com.arellomobile.mvp.presenter.PresenterField;

import java.util.List;

/**
 * Base of the generated {@code <View>$$PresentersBinder} classes: lists the presenter fields of
 * one view class. The delegate sets {@link #mTarget} before it asks for the fields.
 */
public abstract class PresenterBinder<T> {
    protected T mTarget;

    public void setTarget(T target) {
        mTarget = target;
    }

    public abstract List<PresenterField<?, ? super T>> getPresenterFields();
}
