/*
 * Queues each openCallType call as a command, sends it to every attached CallHistoryView and marks
 * it delivered there, and replays the queue through restoreState to views attached later. The
 * command uses AddToEndSingleStrategy, so only the most recent position stays queued.
 */
package com.dalnono.pronto.presentation.view.home;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;

import java.util.Set;

public class CallHistoryView$$State extends MvpViewState<CallHistoryView> implements CallHistoryView {
    private ViewCommands<CallHistoryView> mViewCommands;

    public CallHistoryView$$State() {
        mViewCommands = new ViewCommands<>();
    }

    @Override
    public void restoreState(CallHistoryView mvpView, Set<ViewCommand<CallHistoryView>> currentState) {
        if (mViewCommands.isEmpty()) {
            return;
        }

        mViewCommands.reapply(mvpView, currentState);
    }

    @Override
    public void openCallType(int position) {
        OpenCallTypeCommand openCallTypeCommand = new OpenCallTypeCommand(position);
        // beforeApply drops any earlier openCallType command before queuing this one: after calls
        // with 0 and then 2, only 2 is replayed to a new view.
        mViewCommands.beforeApply(openCallTypeCommand);

        if (mViews != null && !mViews.isEmpty()) {
            for (CallHistoryView view : mViews) {
                view.openCallType(position);
                getCurrentState(view).add(openCallTypeCommand);
            }
            mViewCommands.afterApply(openCallTypeCommand);
        }
    }

    public class OpenCallTypeCommand extends ViewCommand<CallHistoryView> {
        /**
         * page holds the position argument unchanged.
         */
        public final int page;

        OpenCallTypeCommand(int page) {
            super("openCallType", AddToEndSingleStrategy.class);
            this.page = page;
        }

        @Override
        public void apply(CallHistoryView mvpView) {
            mvpView.openCallType(page);
            getCurrentState(mvpView).add(this);
        }
    }
}
