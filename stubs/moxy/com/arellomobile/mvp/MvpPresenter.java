// Stand-in for Moxy's com.arellomobile.mvp.MvpPresenter (Moxy is not served by the registry).
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Base of the presenters. An {@link InjectViewState} presenter talks to its views only through
 * {@link #getViewState()}: the generated {@code $$State} named by
 * {@code <Presenter>$$ViewStateClassNameProvider}, made with the presenter.
 */
public abstract class MvpPresenter<V extends MvpView> {
    private boolean mFirstLaunch = true;
    private final MvpViewState<V> mViewState;

    public MvpPresenter() {
        mViewState = createViewState(getClass());
    }

    /**
     * Attaches the view to the view state, which replays to it the commands it has not had. The
     * first view ever attached then gets {@link #onFirstViewAttach()}.
     */
    public void attachView(V view) {
        if (mViewState != null) {
            mViewState.attachView(view);
        }
        if (mFirstLaunch) {
            mFirstLaunch = false;
            onFirstViewAttach();
        }
    }

    /**
     * Commands made while the view is detached are queued for it.
     */
    public void detachView(V view) {
        if (mViewState != null) {
            mViewState.detachView(view);
        }
    }

    /**
     * The view's widgets are gone, so its next attach gets every queued command again.
     */
    public void destroyView(V view) {
        if (mViewState != null) {
            mViewState.destroyView(view);
        }
    }

    /**
     * The view state, typed as the view; null for a presenter without one.
     */
    @SuppressWarnings("unchecked")
    public V getViewState() {
        return (V) mViewState;
    }

    protected void onFirstViewAttach() {
    }

    /**
     * Called once when the presenter is dropped (see {@link com.arellomobile.mvp.presenter.PresenterType}).
     */
    public void onDestroy() {
    }

    /**
     * Finds {@code <Presenter>$$ViewStateClassNameProvider} for the class or its nearest
     * superclass that has one and makes the state it names.
     */
    @SuppressWarnings("unchecked")
    private static <V extends MvpView> MvpViewState<V> createViewState(Class<?> presenterClass) {
        for (Class<?> type = presenterClass; type != MvpPresenter.class; type = type.getSuperclass()) {
            Class<?> providerClass;
            try {
                providerClass = Class.forName(type.getName() + "$$ViewStateClassNameProvider", true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                ViewStateClassNameProvider provider = (ViewStateClassNameProvider) providerClass.getDeclaredConstructor().newInstance();
                Class<?> viewStateClass = Class.forName(provider.getViewStateClassName(), true, type.getClassLoader());
                return (MvpViewState<V>) viewStateClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the view state of " + type.getName(), e);
            }
        }
        return null;
    }
}
