// Stand-in for Moxy's com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy (Moxy is not
// served by the registry).
package com.arellomobile.mvp.viewstate.strategy;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.List;

/**
 * Drops the queued command with the same tag, then adds this one at the end.
 */
public class AddToEndSingleStrategy implements StateStrategy {
    @Override
    public <V extends MvpView> void beforeApply(List<ViewCommand<V>> currentState, ViewCommand<V> incomingCommand) {
        currentState.removeIf(command -> command.getTag().equals(incomingCommand.getTag()));
        currentState.add(incomingCommand);
    }

    @Override
    public <V extends MvpView> void afterApply(List<ViewCommand<V>> currentState, ViewCommand<V> incomingCommand) {
    }
}
