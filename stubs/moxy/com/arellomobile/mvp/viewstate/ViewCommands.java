// Stand-in for Moxy's com.arellomobile.mvp.viewstate.ViewCommands (Moxy is not served by the
// registry).
package com.arellomobile.mvp.viewstate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The queue of commands a view state replays to views that attach later. Each command's strategy
 * decides what stays queued.
 */
public class ViewCommands<V extends MvpView> {
    private static final Map<Class<? extends StateStrategy>, StateStrategy> STRATEGIES = new ConcurrentHashMap<>();

    private final List<ViewCommand<V>> mState = new ArrayList<>();

    /**
     * Called before the command reaches the attached views.
     */
    public void beforeApply(ViewCommand<V> viewCommand) {
        strategyOf(viewCommand).beforeApply(mState, viewCommand);
    }

    /**
     * Called once the command has reached the attached views.
     */
    public void afterApply(ViewCommand<V> viewCommand) {
        strategyOf(viewCommand).afterApply(mState, viewCommand);
    }

    public boolean isEmpty() {
        return mState.isEmpty();
    }

    /**
     * Applies, in queue order, each queued command the view has not had yet.
     */
    public void reapply(V view, Set<ViewCommand<V>> currentState) {
        // A copy, because a command may lead to new commands while it is applied.
        for (ViewCommand<V> command : new ArrayList<>(mState)) {
            if (currentState.contains(command)) {
                continue;
            }
            command.apply(view);
            afterApply(command);
        }
    }

    private static StateStrategy strategyOf(ViewCommand<?> viewCommand) {
        return STRATEGIES.computeIfAbsent(viewCommand.getStrategyType(), type -> {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
        });
    }
}
