/*
 * Sits between a presenter and its LoginView instances. Each interface call is wrapped in a
 * command object and queued in mViewCommands. The command then runs on every attached view and is
 * recorded in that view's current-state set. When a view attaches later, restoreState replays the
 * queue into it, so the view catches up on dialogs, button state, credentials and navigation it
 * missed. Every command here uses AddToEndStrategy, so no call removes an earlier one, and replay
 * follows the original call order.
 */
package com.dalnono.pronto.presentation.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.List;
import java.util.Set;

// Generated code from Moxy. Do not modify!
public class LoginView$$State extends MvpViewState<LoginView> implements LoginView {
  /**
   * This queue is shared by every method and by restoreState. It outlives attached views, which is
   * what lets a newly attached view be brought up to date.
   */
  private ViewCommands<LoginView> mViewCommands = new ViewCommands<LoginView>();

  @Override
  public void restoreState(LoginView view, Set<ViewCommand<LoginView>> currentState) {
    // With nothing queued there is nothing to replay, so the incoming view is left as it is.
    if (mViewCommands.isEmpty()) {
      return;
    }
    // Reapplies the queued commands in order. currentState is the set of commands this view has
    // already received, and the apply methods below add to it.
    mViewCommands.reapply(view, currentState);
  }

  @Override
  public void initDebugList(List<String> userNames) {
    // Capturing the arguments in a command lets the same call be replayed later exactly as it was
    // made.
    InitDebugListCommand initDebugListCommand = new InitDebugListCommand(userNames);
    // The command is queued before the attached-view check, so the call is kept even when no view
    // is attached, and the first view to attach receives it through restoreState.
    mViewCommands.beforeApply(initDebugListCommand);

    // If no view is attached, stop here: the command stays queued but afterApply is not reached.
    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.initDebugList(userNames);
      // Marking the command as applied for this view keeps the view's state set in step with what
      // it has actually been shown.
      getCurrentState(view).add(initDebugListCommand);
    }

    // Runs the strategy's post-step once all attached views have been updated.
    mViewCommands.afterApply(initDebugListCommand);
  }

  @Override
  public void showVersionNumber(String versionNumber) {
    ShowVersionNumberCommand showVersionNumberCommand = new ShowVersionNumberCommand(versionNumber);
    mViewCommands.beforeApply(showVersionNumberCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.showVersionNumber(versionNumber);
      getCurrentState(view).add(showVersionNumberCommand);
    }

    mViewCommands.afterApply(showVersionNumberCommand);
  }

  @Override
  public void initCredentials(String host, String name, String password, boolean isCheckedRemember) {
    // The credentials, including the password, stay in the queue inside this command and are
    // replayed into each newly attached view.
    InitCredentialsCommand initCredentialsCommand = new InitCredentialsCommand(host, name, password, isCheckedRemember);
    mViewCommands.beforeApply(initCredentialsCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.initCredentials(host, name, password, isCheckedRemember);
      getCurrentState(view).add(initCredentialsCommand);
    }

    mViewCommands.afterApply(initCredentialsCommand);
  }

  @Override
  public void notifyNoNetwork() {
    NotifyNoNetworkCommand notifyNoNetworkCommand = new NotifyNoNetworkCommand();
    mViewCommands.beforeApply(notifyNoNetworkCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.notifyNoNetwork();
      getCurrentState(view).add(notifyNoNetworkCommand);
    }

    mViewCommands.afterApply(notifyNoNetworkCommand);
  }

  @Override
  public void enableLoginButton() {
    EnableLoginButtonCommand enableLoginButtonCommand = new EnableLoginButtonCommand();
    mViewCommands.beforeApply(enableLoginButtonCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.enableLoginButton();
      getCurrentState(view).add(enableLoginButtonCommand);
    }

    mViewCommands.afterApply(enableLoginButtonCommand);
  }

  @Override
  public void disableLoginButton() {
    DisableLoginButtonCommand disableLoginButtonCommand = new DisableLoginButtonCommand();
    // Enable and disable both append. After enable, disable, enable, the queue holds three
    // commands, and a new view replays them in that order and ends up enabled.
    mViewCommands.beforeApply(disableLoginButtonCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.disableLoginButton();
      getCurrentState(view).add(disableLoginButtonCommand);
    }

    mViewCommands.afterApply(disableLoginButtonCommand);
  }

  @Override
  public void showProgressDialog(int messageId) {
    ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand(messageId);
    mViewCommands.beforeApply(showProgressDialogCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.showProgressDialog(messageId);
      getCurrentState(view).add(showProgressDialogCommand);
    }

    mViewCommands.afterApply(showProgressDialogCommand);
  }

  @Override
  public void hideProgressDialog() {
    // A hide does not cancel the earlier show in the queue, so a newly attached view receives
    // showProgressDialog and then hideProgressDialog in turn.
    HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
    mViewCommands.beforeApply(hideProgressDialogCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.hideProgressDialog();
      getCurrentState(view).add(hideProgressDialogCommand);
    }

    mViewCommands.afterApply(hideProgressDialogCommand);
  }

  @Override
  public void showTextDialog(String title, String message) {
    ShowTextDialogCommand showTextDialogCommand = new ShowTextDialogCommand(title, message);
    mViewCommands.beforeApply(showTextDialogCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.showTextDialog(title, message);
      getCurrentState(view).add(showTextDialogCommand);
    }

    mViewCommands.afterApply(showTextDialogCommand);
  }

  @Override
  public void hideKeyboard() {
    HideKeyboardCommand hideKeyboardCommand = new HideKeyboardCommand();
    mViewCommands.beforeApply(hideKeyboardCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.hideKeyboard();
      getCurrentState(view).add(hideKeyboardCommand);
    }

    mViewCommands.afterApply(hideKeyboardCommand);
  }

  @Override
  public void moveToHome() {
    // Navigation is queued like any other call, so a view that attaches after this point is also
    // replayed into moveToHome.
    MoveToHomeCommand moveToHomeCommand = new MoveToHomeCommand();
    mViewCommands.beforeApply(moveToHomeCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (LoginView view : mViews) {
      view.moveToHome();
      getCurrentState(view).add(moveToHomeCommand);
    }

    mViewCommands.afterApply(moveToHomeCommand);
  }

  /**
   * Command for initDebugList. It keeps the list reference it was given, and apply passes that
   * same list on when the queue is replayed.
   */
  public class InitDebugListCommand extends ViewCommand<LoginView> {
    public final List<String> userNames;

    InitDebugListCommand(List<String> userNames) {
      // The tag names the view method, and AddToEndStrategy tells ViewCommands to append this
      // command on beforeApply.
      super("initDebugList", AddToEndStrategy.class);
      this.userNames = userNames;
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.initDebugList(userNames);
      // apply runs during replay, so it records itself in the view's current state just as the
      // direct call path does.
      getCurrentState(mvpView).add(this);
    }
  }

  public class ShowVersionNumberCommand extends ViewCommand<LoginView> {
    public final String version;

    ShowVersionNumberCommand(String version) {
      super("showVersionNumber", AddToEndStrategy.class);
      this.version = version;
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.showVersionNumber(version);
      getCurrentState(mvpView).add(this);
    }
  }

  /**
   * Carries all four values so that one replay restores host, name, password and the remember flag
   * together.
   */
  public class InitCredentialsCommand extends ViewCommand<LoginView> {
    public final String host;

    public final String name;

    public final String password;

    public final boolean isCheckedRemember;

    InitCredentialsCommand(String host, String name, String password, boolean isCheckedRemember) {
      super("initCredentials", AddToEndStrategy.class);
      this.host = host;
      this.name = name;
      this.password = password;
      this.isCheckedRemember = isCheckedRemember;
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.initCredentials(host, name, password, isCheckedRemember);
      getCurrentState(mvpView).add(this);
    }
  }

  public class NotifyNoNetworkCommand extends ViewCommand<LoginView> {
    NotifyNoNetworkCommand() {
      super("notifyNoNetwork", AddToEndStrategy.class);
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.notifyNoNetwork();
      getCurrentState(mvpView).add(this);
    }
  }

  public class EnableLoginButtonCommand extends ViewCommand<LoginView> {
    EnableLoginButtonCommand() {
      super("enableLoginButton", AddToEndStrategy.class);
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.enableLoginButton();
      getCurrentState(mvpView).add(this);
    }
  }

  public class DisableLoginButtonCommand extends ViewCommand<LoginView> {
    DisableLoginButtonCommand() {
      super("disableLoginButton", AddToEndStrategy.class);
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.disableLoginButton();
      getCurrentState(mvpView).add(this);
    }
  }

  /**
   * messageId is passed through unchanged; LoginView expects it to be a string resource id.
   */
  public class ShowProgressDialogCommand extends ViewCommand<LoginView> {
    public final int messageId;

    ShowProgressDialogCommand(int messageId) {
      super("showProgressDialog", AddToEndStrategy.class);
      this.messageId = messageId;
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.showProgressDialog(messageId);
      getCurrentState(mvpView).add(this);
    }
  }

  public class HideProgressDialogCommand extends ViewCommand<LoginView> {
    HideProgressDialogCommand() {
      super("hideProgressDialog", AddToEndStrategy.class);
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.hideProgressDialog();
      getCurrentState(mvpView).add(this);
    }
  }

  public class ShowTextDialogCommand extends ViewCommand<LoginView> {
    public final String title;

    public final String message;

    ShowTextDialogCommand(String title, String message) {
      super("showTextDialog", AddToEndStrategy.class);
      this.title = title;
      this.message = message;
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.showTextDialog(title, message);
      getCurrentState(mvpView).add(this);
    }
  }

  public class HideKeyboardCommand extends ViewCommand<LoginView> {
    HideKeyboardCommand() {
      super("hideKeyboard", AddToEndStrategy.class);
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.hideKeyboard();
      getCurrentState(mvpView).add(this);
    }
  }

  /**
   * Takes no arguments, since replay only needs to repeat the call.
   */
  public class MoveToHomeCommand extends ViewCommand<LoginView> {
    MoveToHomeCommand() {
      super("moveToHome", AddToEndStrategy.class);
    }

    @Override
    public void apply(LoginView mvpView) {
      mvpView.moveToHome();
      getCurrentState(mvpView).add(this);
    }
  }
}
