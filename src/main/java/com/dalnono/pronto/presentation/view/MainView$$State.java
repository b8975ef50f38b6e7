/*
 * Wraps each MainView call in a command and queues it in mViewCommands under the strategy chosen
 * in MainView. The command then runs on every attached view and is recorded in that view's current
 * state, and restoreState replays the queue into a view that attaches later. The strategies
 * differ: a home fragment replaces earlier home commands, a top fragment wipes the whole queue,
 * and inner-fragment and clear calls pile up in order.
 */
package com.dalnono.pronto.presentation.view;

import android.support.v4.app.Fragment;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy;

import java.util.Set;

// Generated code from Moxy. Do not modify!
public class MainView$$State extends MvpViewState<MainView> implements MainView {
  private ViewCommands<MainView> mViewCommands = new ViewCommands<MainView>();

  @Override
  public void restoreState(MainView view, Set<ViewCommand<MainView>> currentState) {
    // An empty queue means there is nothing to replay.
    if (mViewCommands.isEmpty()) {
      return;
    }
    mViewCommands.reapply(view, currentState);
  }

  @Override
  public void showHomeFragment(Fragment fragment) {
    ShowHomeFragmentCommand showHomeFragmentCommand = new ShowHomeFragmentCommand(fragment);
    // With AddToEndSingleStrategy, beforeApply drops any earlier showHomeFragment command before
    // appending this one. Showing fragment A and then B leaves only B to replay.
    mViewCommands.beforeApply(showHomeFragmentCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (MainView view : mViews) {
      view.showHomeFragment(fragment);
      getCurrentState(view).add(showHomeFragmentCommand);
    }

    mViewCommands.afterApply(showHomeFragmentCommand);
  }

  @Override
  public void showTopFragment(Fragment fragment) {
    ShowTopFragmentCommand showTopFragmentCommand = new ShowTopFragmentCommand(fragment);
    // SingleStateStrategy empties the queue before adding this command. After inner, clear and
    // then top calls, a new view is replayed only showTopFragment.
    mViewCommands.beforeApply(showTopFragmentCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (MainView view : mViews) {
      view.showTopFragment(fragment);
      getCurrentState(view).add(showTopFragmentCommand);
    }

    mViewCommands.afterApply(showTopFragmentCommand);
  }

  @Override
  public void showInnerFragment(Fragment fragment) {
    ShowInnerFragmentCommand showInnerFragmentCommand = new ShowInnerFragmentCommand(fragment);
    // Appended every time, so three inner fragments shown in a row are all replayed, in order, to
    // a newly attached view.
    mViewCommands.beforeApply(showInnerFragmentCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (MainView view : mViews) {
      view.showInnerFragment(fragment);
      getCurrentState(view).add(showInnerFragmentCommand);
    }

    mViewCommands.afterApply(showInnerFragmentCommand);
  }

  @Override
  public void clearDetailFragment() {
    ClearDetailFragmentCommand clearDetailFragmentCommand = new ClearDetailFragmentCommand();
    mViewCommands.beforeApply(clearDetailFragmentCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (MainView view : mViews) {
      view.clearDetailFragment();
      getCurrentState(view).add(clearDetailFragmentCommand);
    }

    mViewCommands.afterApply(clearDetailFragmentCommand);
  }

  public class ShowHomeFragmentCommand extends ViewCommand<MainView> {
    /**
     * Holds the Fragment instance itself, so a replay hands the same object to the new view.
     */
    public final Fragment fragment;

    ShowHomeFragmentCommand(Fragment fragment) {
      super("showHomeFragment", AddToEndSingleStrategy.class);
      this.fragment = fragment;
    }

    @Override
    public void apply(MainView mvpView) {
      mvpView.showHomeFragment(fragment);
      getCurrentState(mvpView).add(this);
    }
  }

  public class ShowTopFragmentCommand extends ViewCommand<MainView> {
    public final Fragment fragment;

    ShowTopFragmentCommand(Fragment fragment) {
      super("showTopFragment", SingleStateStrategy.class);
      this.fragment = fragment;
    }

    @Override
    public void apply(MainView mvpView) {
      mvpView.showTopFragment(fragment);
      getCurrentState(mvpView).add(this);
    }
  }

  public class ShowInnerFragmentCommand extends ViewCommand<MainView> {
    public final Fragment fragment;

    ShowInnerFragmentCommand(Fragment fragment) {
      super("showInnerFragment", AddToEndStrategy.class);
      this.fragment = fragment;
    }

    @Override
    public void apply(MainView mvpView) {
      mvpView.showInnerFragment(fragment);
      getCurrentState(mvpView).add(this);
    }
  }

  public class ClearDetailFragmentCommand extends ViewCommand<MainView> {
    ClearDetailFragmentCommand() {
      super("clearDetailFragment", AddToEndStrategy.class);
    }

    @Override
    public void apply(MainView mvpView) {
      mvpView.clearDetailFragment();
      getCurrentState(mvpView).add(this);
    }
  }
}
