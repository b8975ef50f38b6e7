// Stand-in for Moxy's com.arellomobile.mvp.viewstate.ViewCommand (Moxy is not served by the
// registry).
package com.arellomobile.mvp.viewstate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

/**
 * One call of a view method, kept so it can be replayed. Its strategy decides how it is queued;
 * its tag names the method.
 */
public abstract class ViewCommand<V extends MvpView> {
    private final String mTag;
    private final Class<? extends StateStrategy> mStateStrategyType;

    protected ViewCommand(String tag, Class<? extends StateStrategy> stateStrategyType) {
        mTag = tag;
        mStateStrategyType = stateStrategyType;
    }

    public abstract void apply(V mvpView);

    public String getTag() {
        return mTag;
    }

    public Class<? extends StateStrategy> getStrategyType() {
        return mStateStrategyType;
    }
}
