/*
 * Lists pending contact requests and lets the user approve or reject each one. Adapter button
 * clicks go to the service's makeBuddyRequestDecision, and a false return shows the no-network
 * dialog. The outcome comes back later through requestDecisionListener, which moves to the UI
 * thread, deletes the request, refreshes the list and leaves the screen once none remain.
 * Main-thread EventBus handlers refresh the list on subscribe events and fill in vCards as they
 * arrive. The adapter is created in onViewCreated, and every later refresh depends on it existing.
 */
package com.dalnono.pronto.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.BuddyRequestsAdapter;
import com.dalnono.pronto.event.ContactRequestVCardEvent;
import com.dalnono.pronto.event.ContactSubscribeEvent;
import com.dalnono.pronto.model.ContactRequest;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.RequestDecisionListener;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ContactRequestsFragment extends BaseFragment {
    private BuddyRequestsAdapter adapter;

    @BindView(R.id.requests_list_view)
    protected ListView requestsListView;

    /**
     * Both buttons follow the same path with a different accept flag. If the service accepted the
     * send, a ContactRequest is created for the peer; otherwise the no-network dialog is shown.
     */
    private final BuddyRequestsAdapter.RequestButtonClickListener decisionListener = new BuddyRequestsAdapter.RequestButtonClickListener() {
        @Override
        public void onPeerApproved(String peer) {
            // requestDecisionListener is declared below but is only read when a click happens,
            // after construction has set it.
            if (getService().makeBuddyRequestDecision(peer, true, requestDecisionListener)) {
                ContactRequest.create(peer);
            } else {
                showNoNetworkDialog(null);
            }
        }

        @Override
        public void onPeerRejected(String peer) {
            if (getService().makeBuddyRequestDecision(peer, false, requestDecisionListener)) {
                ContactRequest.create(peer);
            } else {
                showNoNetworkDialog(null);
            }
        }
    };

    /**
     * Results are reported asynchronously, so each callback re-posts its work with runOnUiThread
     * before touching views.
     */
    private final RequestDecisionListener requestDecisionListener = new RequestDecisionListener() {
        @Override
        public void onDecideAsync(final String peer, final boolean accept) {
            Activity activity = getActivity();
            // Once the fragment is detached there is no activity to post to, so the result is
            // dropped.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Timber.d("Peer %s request %s", peer, accept ? "APPROVED" : "REJECTED");
                    // The decision is final, so update removes the request and may close the
                    // screen.
                    update(peer);
                }
            });
        }

        @Override
        public void onErrorAsync(String peer) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showGenericErrorDialog(null);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        buildToolbar();
        // Reloads the list from the service every time the screen resumes.
        updateContactItems();
    }

    private void buildToolbar() {
        GenericToolbar toolbar = new GenericToolbar(getContext());
        toolbar.setTitle(R.string.toolbar_requests);
        toolbar.setContextMenuButtonVisible(false);
        setupToolbarView(toolbar);

        setToolbarVisible(true);
    }

    private void updateContactItems() {
        // Relies on the adapter from onViewCreated, which the fragment lifecycle runs before
        // onResume and before the event handlers below.
        List<String> list = getService().getBuddyRequests();
        adapter.updatePeerList(list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_requests, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        adapter = new BuddyRequestsAdapter(getContext(), decisionListener);
        // Fills the list once at creation; onResume then reloads it again.
        adapter.updatePeerList(getService().getBuddyRequests());
        requestsListView.setAdapter(adapter);
    }

    /**
     * Example: with one request left, approving it deletes it, the reload gives a count of 0, and
     * the screen is popped.
     */
    private void update(String peer) {
        getService().deleteBuddyRequest(peer);
        updateContactItems();
        if (adapter.getCount() == 0) {
            popBackStack();
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuddyRequestsUpdate(ContactSubscribeEvent event) {
        updateContactItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPeerVCardReceived(ContactRequestVCardEvent event) {
        Timber.d("Received vCard for peer %s", event.peer);
        // A vCard can arrive after the list is built; the adapter attaches it to the matching
        // peer's row.
        adapter.updatePeerVCard(event.peer, event.vCard);
    }

    @Override
    protected void onToolbarEvent(ToolbarEvent event) {
        // Only BACK is handled; any other toolbar event is ignored.
        if (event == ToolbarEvent.BACK) {
            popBackStack();
        }
    }
}
