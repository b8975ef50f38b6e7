/*
 * Queues each showNumber call as a command, sends it to every attached DialerView and marks it
 * delivered there, and replays the queue through restoreState to views attached later. With
 * AddToEndSingleStrategy only the newest number stays queued.
 */
package com.dalnono.pronto.presentation.view.home;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;

import java.util.Set;

public class DialerView$$State extends MvpViewState<DialerView> implements DialerView {
    private ViewCommands<DialerView> mViewCommands;

    public DialerView$$State() {
        mViewCommands = new ViewCommands<>();
    }

    @Override
    public void restoreState(DialerView mvpView, Set<ViewCommand<DialerView>> currentState) {
        if (mViewCommands.isEmpty()) {
            return;
        }

        mViewCommands.reapply(mvpView, currentState);
    }

    @Override
    public void showNumber(String curNum) {
        ShowNumberCommand showNumberCommand = new ShowNumberCommand(curNum);
        // Any earlier showNumber command is removed first: after showNumber("1") and then
        // showNumber("12"), only "12" is replayed.
        mViewCommands.beforeApply(showNumberCommand);

        if (mViews != null && !mViews.isEmpty()) {
            for (DialerView view : mViews) {
                view.showNumber(curNum);
                getCurrentState(view).add(showNumberCommand);
            }
            mViewCommands.afterApply(showNumberCommand);
        }
    }

    public class ShowNumberCommand extends ViewCommand<DialerView> {
        /**
         * curNum is kept exactly as passed, including null.
         */
        public final String curNum;

        ShowNumberCommand(String curNum) {
            super("showNumber", AddToEndSingleStrategy.class);
            this.curNum = curNum;
        }

        @Override
        public void apply(DialerView mvpView) {
            mvpView.showNumber(curNum);
            getCurrentState(mvpView).add(this);
        }
    }
}
