/*
 * Queues each openContactsPage call as a command, sends it to every attached ContactsView and
 * marks it delivered there, and replays the queue through restoreState to views attached later.
 * AddToEndSingleStrategy keeps only the newest command with this tag.
 */
package com.dalnono.pronto.presentation.view.home;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;

import java.util.Set;

public class ContactsView$$State extends MvpViewState<ContactsView> implements ContactsView {
    private ViewCommands<ContactsView> mViewCommands;

    public ContactsView$$State() {
        mViewCommands = new ViewCommands<>();
    }

    @Override
    public void restoreState(ContactsView mvpView, Set<ViewCommand<ContactsView>> currentState) {
        if (mViewCommands.isEmpty()) {
            return;
        }

        mViewCommands.reapply(mvpView, currentState);
    }

    @Override
    public void openContactsPage(int tabId) {
        OpenContactsPageCommand openContactsPageCommand = new OpenContactsPageCommand(tabId);
        // This replaces any earlier openContactsPage command: after tabId 1 and then 0, a view
        // attached later is sent only 0.
        mViewCommands.beforeApply(openContactsPageCommand);

        if (mViews != null && !mViews.isEmpty()) {
            for (ContactsView view : mViews) {
                view.openContactsPage(tabId);
                getCurrentState(view).add(openContactsPageCommand);
            }
            mViewCommands.afterApply(openContactsPageCommand);
        }
    }

    public class OpenContactsPageCommand extends ViewCommand<ContactsView> {
        /**
         * page stores the tabId argument as given.
         */
        public final int page;

        OpenContactsPageCommand(int page) {
            super("openContactsPage", AddToEndSingleStrategy.class);
            this.page = page;
        }

        @Override
        public void apply(ContactsView mvpView) {
            mvpView.openContactsPage(page);
            getCurrentState(mvpView).add(this);
        }
    }
}
