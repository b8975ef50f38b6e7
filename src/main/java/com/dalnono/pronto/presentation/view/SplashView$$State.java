/*
 * Records each SplashView call from the presenter as a command object, sends it at once to every
 * attached view, and keeps it in a queue so that a view attached later receives the same calls
 * again. Each public method builds one command and lets the queue place it through beforeApply. It
 * then calls the same method on each attached view and marks the command as delivered there, and
 * runs afterApply only when at least one view was present. restoreState replays the queue onto a
 * view and skips commands already in that view's current state set. Every command here uses
 * AddToEndStrategy, so each call is appended to the queue and kept.
 */
package com.dalnono.pronto.presentation.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.Set;

public class SplashView$$State extends MvpViewState<SplashView> implements SplashView {
    /**
     * Ordered queue of the commands issued so far; it lives apart from the attached views, which
     * is what lets a new or recreated view receive earlier calls.
     */
    private ViewCommands<SplashView> mViewCommands;

    public SplashView$$State() {
        mViewCommands = new ViewCommands<>();
    }

    @Override
    public void restoreState(SplashView mvpView, Set<ViewCommand<SplashView>> currentState) {
        // With nothing queued there is nothing to replay, so the view is left as it is.
        if (mViewCommands.isEmpty()) {
            return;
        }

        // Commands already in currentState were applied to this view before and are skipped, so a
        // reattached view gets only the calls it missed.
        mViewCommands.reapply(mvpView, currentState);
    }

    @Override
    public void runAuthorization(int timeMs) {
        RunAuthorizationCommand runAuthorizationCommand = new RunAuthorizationCommand(timeMs);
        // beforeApply runs before any view sees the call, so the command is queued even when no
        // view is attached and reaches the next view through restoreState.
        mViewCommands.beforeApply(runAuthorizationCommand);

        // mViews may be null or empty while no view is attached; then the call is only queued and
        // afterApply is not run.
        if (mViews != null && !mViews.isEmpty()) {
            for (SplashView view : mViews) {
                view.runAuthorization(timeMs);
                // Adding the command to this view's current state marks it as delivered, which
                // restoreState relies on so it does not repeat the call on the same view.
                getCurrentState(view).add(runAuthorizationCommand);
            }
            mViewCommands.afterApply(runAuthorizationCommand);
        }
    }

    @Override
    public void runAuthorization() {
        // This no-argument overload has its own command class but the same tag as the timed
        // overload, so both are queued under runAuthorization.
        RunAuthorization1Command runAuthorization1Command = new RunAuthorization1Command();
        mViewCommands.beforeApply(runAuthorization1Command);

        if (mViews != null && !mViews.isEmpty()) {
            for (SplashView view : mViews) {
                view.runAuthorization();
                getCurrentState(view).add(runAuthorization1Command);
            }
            mViewCommands.afterApply(runAuthorization1Command);
        }
    }

    @Override
    public void moveToLogin() {
        MoveToLoginCommand moveToLoginCommand = new MoveToLoginCommand();
        mViewCommands.beforeApply(moveToLoginCommand);

        if (mViews != null && !mViews.isEmpty()) {
            for (SplashView view : mViews) {
                view.moveToLogin();
                getCurrentState(view).add(moveToLoginCommand);
            }
            mViewCommands.afterApply(moveToLoginCommand);
        }
    }

    @Override
    public void moveToHome(String pendingChatId) {
        MoveToHomeCommand moveToHomeCommand = new MoveToHomeCommand(pendingChatId);
        // pendingChatId may be null, as the interface marks it; the command stores it as given and
        // passes it on unchanged when replayed.
        mViewCommands.beforeApply(moveToHomeCommand);

        if (mViews != null && !mViews.isEmpty()) {
            for (SplashView view : mViews) {
                view.moveToHome(pendingChatId);
                getCurrentState(view).add(moveToHomeCommand);
            }
            mViewCommands.afterApply(moveToHomeCommand);
        }
    }

    @Override
    public void notifyNoNetwork() {
        NotifyNoNetworkCommand notifyNoNetworkCommand = new NotifyNoNetworkCommand();
        mViewCommands.beforeApply(notifyNoNetworkCommand);

        if (mViews != null && !mViews.isEmpty()) {
            for (SplashView view : mViews) {
                view.notifyNoNetwork();
                getCurrentState(view).add(notifyNoNetworkCommand);
            }
            mViewCommands.afterApply(notifyNoNetworkCommand);
        }
    }

    @Override
    public void notifyAuthorizationError() {
        NotifyAuthorizationErrorCommand notifyAuthorizationErrorCommand = new NotifyAuthorizationErrorCommand();
        mViewCommands.beforeApply(notifyAuthorizationErrorCommand);

        if (mViews != null && !mViews.isEmpty()) {
            for (SplashView view : mViews) {
                view.notifyAuthorizationError();
                getCurrentState(view).add(notifyAuthorizationErrorCommand);
            }
            mViewCommands.afterApply(notifyAuthorizationErrorCommand);
        }
    }

    @Override
    public void showProgressDialog(int resId) {
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand(resId);
        mViewCommands.beforeApply(showProgressDialogCommand);

        if (mViews != null && !mViews.isEmpty()) {
            for (SplashView view : mViews) {
                view.showProgressDialog(resId);
                getCurrentState(view).add(showProgressDialogCommand);
            }
            mViewCommands.afterApply(showProgressDialogCommand);
        }
    }

    @Override
    public void hideProgressDialog() {
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        mViewCommands.beforeApply(hideProgressDialogCommand);

        if (mViews != null && !mViews.isEmpty()) {
            for (SplashView view : mViews) {
                view.hideProgressDialog();
                getCurrentState(view).add(hideProgressDialogCommand);
            }
            mViewCommands.afterApply(hideProgressDialogCommand);
        }
    }

    /**
     * Stores the timeMs value under the name delay, so a replay calls runAuthorization with the
     * same number: a call with 2000 is replayed with 2000.
     */
    public class RunAuthorizationCommand extends ViewCommand<SplashView> {
        public final int delay;

        RunAuthorizationCommand(int delay) {
            // AddToEndStrategy appends each new command to the end of the queue, so repeated calls
            // are all kept and replayed in the order they were made.
            super("runAuthorization", AddToEndStrategy.class);
            this.delay = delay;
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.runAuthorization(delay);
            // apply is the replay path used by restoreState; it calls the view and records itself
            // in that view's state, just as the public method does on a live call.
            getCurrentState(mvpView).add(this);
        }
    }

    public class RunAuthorization1Command extends ViewCommand<SplashView> {
        RunAuthorization1Command() {
            super("runAuthorization", AddToEndStrategy.class);
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.runAuthorization();
            getCurrentState(mvpView).add(this);
        }
    }

    public class MoveToLoginCommand extends ViewCommand<SplashView> {
        MoveToLoginCommand() {
            super("moveToLogin", AddToEndStrategy.class);
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.moveToLogin();
            getCurrentState(mvpView).add(this);
        }
    }

    public class MoveToHomeCommand extends ViewCommand<SplashView> {
        public final String pendingChatId;

        MoveToHomeCommand(String pendingChatId) {
            super("moveToHome", AddToEndStrategy.class);
            this.pendingChatId = pendingChatId;
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.moveToHome(pendingChatId);
            getCurrentState(mvpView).add(this);
        }
    }

    public class NotifyNoNetworkCommand extends ViewCommand<SplashView> {
        NotifyNoNetworkCommand() {
            super("notifyNoNetwork", AddToEndStrategy.class);
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.notifyNoNetwork();
            getCurrentState(mvpView).add(this);
        }
    }

    public class NotifyAuthorizationErrorCommand extends ViewCommand<SplashView> {
        NotifyAuthorizationErrorCommand() {
            super("notifyAuthorizationError", AddToEndStrategy.class);
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.notifyAuthorizationError();
            getCurrentState(mvpView).add(this);
        }
    }

    public class ShowProgressDialogCommand extends ViewCommand<SplashView> {
        /**
         * messageId carries the string resource id passed in as resId.
         */
        public final int messageId;

        ShowProgressDialogCommand(int messageId) {
            super("showProgressDialog", AddToEndStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.showProgressDialog(messageId);
            getCurrentState(mvpView).add(this);
        }
    }

    /**
     * Both show and hide commands stay in the queue, so a replay shows and hides the dialog in the
     * original order and ends in the last state the presenter set.
     */
    public class HideProgressDialogCommand extends ViewCommand<SplashView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", AddToEndStrategy.class);
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.hideProgressDialog();
            getCurrentState(mvpView).add(this);
        }
    }
}
