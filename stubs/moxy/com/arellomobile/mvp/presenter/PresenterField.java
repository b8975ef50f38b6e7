// Stand-in for Moxy's com.arellomobile.mvp.presenter.PresenterField (Moxy is not served by the
// registry).
package com.arellomobile.mvp.presenter;

import com.arellomobile.mvp.MvpPresenter;

/**
 * One presenter field of a view, as the generated binder describes it: where the presenter is
 * kept (type and tag), how it is made and how it is written into the view.
 */
public abstract class PresenterField<P extends MvpPresenter<?>, T> {
    private final String mTag;
    private final PresenterType mPresenterType;
    private final Class<? extends P> mPresenterClass;

    /**
     * The presenterId of the generated code is not used: presenters are found by type and tag.
     */
    public PresenterField(String tag, PresenterType presenterType, String presenterId, Class<? extends P> presenterClass) {
        mTag = tag;
        mPresenterType = presenterType;
        mPresenterClass = presenterClass;
    }

    public String getTag() {
        return mTag;
    }

    public PresenterType getPresenterType() {
        return mPresenterType;
    }

    public Class<? extends P> getPresenterClass() {
        return mPresenterClass;
    }

    /**
     * Writes the presenter into the view's field.
     */
    public abstract void setValue(MvpPresenter<?> presenter);

    /**
     * Makes a new presenter when none is kept for this field. Fields without a
     * {@link ProvidePresenter} method use the presenter's no-argument constructor.
     */
    public MvpPresenter<?> providePresenter() {
        try {
            return mPresenterClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + mPresenterClass.getName(), e);
        }
    }
}
