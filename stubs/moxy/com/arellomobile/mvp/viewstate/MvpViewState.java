// Stand-in for Moxy's com.arellomobile.mvp.viewstate.MvpViewState (Moxy is not served by the
// registry).
package com.arellomobile.mvp.viewstate;

import com.arellomobile.mvp.MvpView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the generated {@code $$State} classes. A state stands in for the view: each call goes
 * to the attached views at once and is queued, and a view that attaches later gets the queued
 * calls it has not had (see {@link #restoreState}).
 */
public abstract class MvpViewState<V extends MvpView> {
    /**
     * The views attached now.
     */
    protected List<V> mViews = new ArrayList<>();

    /**
     * Per view, the commands it has had. Kept while the view is detached, so the same view is not
     * given a command twice; dropped when the view is destroyed.
     */
    private final Map<V, Set<ViewCommand<V>>> mViewStates = new HashMap<>();

    /**
     * Replays to a view that attaches the queued commands missing from its current state.
     */
    protected abstract void restoreState(V view, Set<ViewCommand<V>> currentState);

    public void attachView(V view) {
        if (mViews.contains(view)) {
            return;
        }
        mViews.add(view);
        restoreState(view, getCurrentState(view));
    }

    public void detachView(V view) {
        mViews.remove(view);
    }

    /**
     * The view's widgets are gone: the next attach replays every queued command.
     */
    public void destroyView(V view) {
        mViews.remove(view);
        mViewStates.remove(view);
    }

    protected Set<ViewCommand<V>> getCurrentState(V view) {
        Set<ViewCommand<V>> currentState = mViewStates.get(view);
        if (currentState == null) {
            currentState = new HashSet<>();
            mViewStates.put(view, currentState);
        }
        return currentState;
    }
}
