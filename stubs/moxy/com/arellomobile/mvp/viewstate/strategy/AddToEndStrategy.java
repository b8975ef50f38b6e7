// Stand-in for Moxy's com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy (Moxy is not
// served by the registry).
package com.arellomobile.mvp.viewstate.strategy;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.List;

/**
 * Keeps every command, in call order.
 */
public class AddToEndStrategy implements StateStrategy {
    @Override
    public <V extends MvpView> void beforeApply(List<ViewCommand<V>> currentState, ViewCommand<V> incomingCommand) {
        currentState.add(incomingCommand);
    }

    @Override
    public <V extends MvpView> void afterApply(List<ViewCommand<V>> currentState, ViewCommand<V> incomingCommand) {
    }
}
