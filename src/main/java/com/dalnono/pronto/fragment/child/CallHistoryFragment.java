/*
 * Shows the call journal in a list that is filtered to all calls or to missed calls by a two-item
 * selector, while the current page is kept in the presenter. When the service connects, the
 * fragment builds the adapter, asks the journal to update, loads its notes and applies the filter.
 * Each later CallLogUpdateEvent reloads the notes. A selector change is passed to the presenter.
 * openCallType then filters at once, or queues the filter until the service has connected, because
 * the adapter does not exist before that. Tapping a row starts an audio call, and the dialpad
 * button switches the parent HomeFragment to the dialer.
 */
package com.dalnono.pronto.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cc.yarr.prontocore.voip.CallJournalNote;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.CallHistoryAdapter;
import com.dalnono.pronto.event.CallLogUpdateEvent;
import com.dalnono.pronto.fragment.HomeFragment;
import com.dalnono.pronto.model.Call;
import com.dalnono.pronto.presentation.presenter.home.CallHistoryPresenter;
import com.dalnono.pronto.presentation.view.home.CallHistoryView;
import com.dalnono.pronto.view.SelectorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallHistoryFragment extends ChildFragment implements CallHistoryView {
    /**
     * These values are the indices of the two selector items set in initSelector: 0 is the "all"
     * item and 1 is the "missed" item.
     */
    private static final int ITEM_CALL_LOG_ALL = 0;
    private static final int ITEM_CALL_LOG_MISSED = 1;
    @InjectPresenter(tag = "callhistory_presenter", type = PresenterType.GLOBAL)
    CallHistoryPresenter mCallHistoryPresenter;
    @BindView(R.id.selector_view)
    protected SelectorView selectorView;
    @BindView(R.id.list_view)
    protected ListView listView;
    private CallHistoryAdapter adapter;
    /**
     * Holds filter actions requested before the adapter exists, and onProntoServiceConnected runs
     * them in insertion order.
     */
    private List<Runnable> onProntoConnectedDelay = new ArrayList<>();
    private boolean isProntoInit = false;

    private final SelectorView.OnItemSelectedListener itemSelectorListener = new SelectorView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            mCallHistoryPresenter.setCurrentPage(index);
        }
    };

    public static CallHistoryFragment newInstance() {
        return new CallHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calls_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSelector();
    }

    @Override
    protected void onProntoServiceConnected() {
        super.onProntoServiceConnected();
        // The adapter is created only here because it needs the service, so adapter is null until
        // the first connect.
        adapter = new CallHistoryAdapter(getContext(), getService());
        listView.setAdapter(adapter);
        getService().getSipModule().getCallJournal().update();
        // Reads the notes and applies the filter for the presenter's current page.
        prepareHistoryAdapter();
        // The flag is set before the queued runnables run, so an openCallType call that arrives
        // from now on filters directly instead of queueing.
        isProntoInit = true;
        for(Runnable runnable: onProntoConnectedDelay){
            runnable.run();
        }
    }

    @OnItemClick(R.id.list_view)
    public void onCallListItemClick(final AdapterView<?> parent, final View v, int position) {
        // Takes the note at the tapped row and dials its remote peer as an audio call.
        final CallJournalNote note = adapter.getItem(position);
        startCall(note.getRemotePeer());
    }

    private void initSelector() {
        selectorView.setOnItemSelectedListener(itemSelectorListener);
        // The second argument preselects the presenter's stored page, so the selector reopens on
        // the last chosen page.
        selectorView.setItems(new int[]{
                R.string.selector_item_all,
                R.string.selector_item_missed
        }, mCallHistoryPresenter.getCurrentPage());
    }

    private void filterCallLogAdapter() {
        final int currentItem = mCallHistoryPresenter.getCurrentPage();
        // A page other than 0 or 1 matches neither case and leaves the adapter's current filter
        // unchanged.
        switch (currentItem) {
            case ITEM_CALL_LOG_ALL:
                adapter.filter(CallHistoryAdapter.FilterType.ALL);
                break;
            case ITEM_CALL_LOG_MISSED:
                adapter.filter(CallHistoryAdapter.FilterType.MISSED);
                break;
        }
    }

    /**
     * The handler runs on the main thread, so the adapter is updated on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallLogUpdateEvent(CallLogUpdateEvent event) {
        prepareHistoryAdapter();
    }

    private void prepareHistoryAdapter() {
        // getNotes returns an array, which is wrapped as a list. The filter is applied again right
        // after, since the update replaces the adapter's data.
        adapter.updateHistory(Arrays.asList(getService().getSipModule().getCallJournal().getNotes()));
        filterCallLogAdapter();
    }

    private void startCall(String onlyChatID) {
        getService().getSipModule().startSingleOutgoingCall(onlyChatID, Call.Type.AUDIO);
    }

    @OnClick(R.id.dialpad_button)
    public void onDialpadButtonClick() {
        final HomeFragment parent = (HomeFragment) getParentFragment();
        parent.moveToDialerScreen();
    }

    /**
     * The page argument is not read. filterCallLogAdapter takes the page from the presenter
     * instead.
     */
    @Override
    public void openCallType(int page) {
        if(isProntoInit){
            filterCallLogAdapter();
        } else {
            onProntoConnectedDelay.add(new Runnable() {
                @Override
                public void run() {
                    filterCallLogAdapter();
                }
            });
        }

    }
}
