// Stand-in for Moxy's com.arellomobile.mvp.viewstate.strategy.StateStrategy (Moxy is not served
// by the registry).
package com.arellomobile.mvp.viewstate.strategy;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.List;

/**
 * Decides how a command changes the queue of commands a view state replays.
 */
public interface StateStrategy {
    <V extends MvpView> void beforeApply(List<ViewCommand<V>> currentState, ViewCommand<V> incomingCommand);

    <V extends MvpView> void afterApply(List<ViewCommand<V>> currentState, ViewCommand<V> incomingCommand);
}
