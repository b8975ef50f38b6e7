/*
 * Dial pad page. EditDialpadView reports text changes, and the fragment stores them in the
 * presenter and swaps the chat button for the empty-conference button. The call, video, chat and
 * conference buttons act on the presenter's trimmed number. Soft input is set to ADJUST_NOTHING
 * while the page is resumed or shown, and reset to ADJUST_RESIZE on pause, stop or hide.
 * showNumber writes a number into the view, and a sticky CallFinishEvent clears the text.
 */
package com.dalnono.pronto.fragment.child;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.dalnono.pronto.R;
import com.dalnono.pronto.event.CallFinishEvent;
import com.dalnono.pronto.fragment.ChatFragment;
import com.dalnono.pronto.model.Call;
import com.dalnono.pronto.presentation.presenter.home.DialerPresenter;
import com.dalnono.pronto.presentation.view.home.DialerView;
import com.dalnono.pronto.service.module.SipModule;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.EditDialpadView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialerFragment extends ChildFragment implements DialerView {
    @BindView(R.id.edit_dialpad)
    protected EditDialpadView editDialpadView;
    @BindView(R.id.call)
    protected ImageView callButton;
    @BindView(R.id.chat)
    protected View chatButton;
    @BindView(R.id.empty_conference)
    protected View emptyConferenceButton;
    /**
     * At any time exactly one of the chat button and the empty-conference button is visible: empty
     * text shows the conference button and any other text shows chat.
     */
    private final EditDialpadView.EditDialpadChange editDialpadListener = new EditDialpadView.EditDialpadChange() {
        @Override
        public void onEmptyText() {
            chatButton.setVisibility(View.GONE);
            emptyConferenceButton.setVisibility(View.VISIBLE);
            // An empty string is stored rather than null, because the click handlers call trim on
            // the current number.
            mDialerPresenter.setCurrentNumber("");
        }

        @Override
        public void onChangeText(String string) {
            chatButton.setVisibility(View.VISIBLE);
            emptyConferenceButton.setVisibility(View.GONE);
            mDialerPresenter.setCurrentNumber(string);
        }
    };
    @InjectPresenter
    DialerPresenter mDialerPresenter;

    public static DialerFragment newInstance() {
        return new DialerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialer, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The country code falls back from the network ISO code to the locale's country and then
        // to "US". For example, with no network code and an empty locale country the result is
        // "US".
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(countryCodeValue))
            countryCodeValue = getContext().getResources().getConfiguration().locale.getCountry();
        if (TextUtils.isEmpty(countryCodeValue))
            countryCodeValue = "US";

        editDialpadView.setListener(editDialpadListener);
        editDialpadView.setCountryCode(countryCodeValue);
    }

    @Override
    protected void onProntoServiceConnected() {
        super.onProntoServiceConnected();
        // The call icon is set only once the service has connected.
        callButton.setImageResource(R.drawable.call);
    }

    @OnClick(R.id.call)
    public void onCallClick() {
        // The click is ignored when there is no activity, no service or no SIP module.
        if (getService() == null || getService().getSipModule() == null) {
            return;
        }

        // Trimming makes blank input count as empty. For example, " 123 " dials "123", and "   "
        // dials nothing.
        final String number = mDialerPresenter.getCurrentNumber().trim();

        if (!TextUtils.isEmpty(number)) {
            getService().getSipModule().startSingleOutgoingCall(number, Call.Type.AUDIO);
        }
    }

    @OnClick(R.id.video_call)
    public void onVideoCallClick() {
        if (getService() == null || getService().getSipModule() == null) {
            return;
        }

        final String number = mDialerPresenter.getCurrentNumber().trim();

        if (!TextUtils.isEmpty(number)) {
            getService().getSipModule().startSingleOutgoingCall(number, Call.Type.VIDEO);
        }
    }

    @OnClick(R.id.chat)
    public void onChatClick() {
        // No service check is needed here because this handler only opens a chat page for the
        // number.
        final String number = mDialerPresenter.getCurrentNumber().trim();

        if (!TextUtils.isEmpty(number)) {
            showFragment(ChatFragment.newInstance(number));
        }
    }

    @OnClick(R.id.empty_conference)
    public void onEmptyConferenceClick() {
        if (getService() == null || getService().getSipModule() == null) {
            return;
        }
        final SipModule sipModule = getService().getSipModule();

        // When the conference has been created, the callback opens the call screen.
        sipModule.createEmptyConference(new SipModule.EmptyConferenceCreate() {
            @Override
            public void done() {
                Utils.startCallActivity(getContext());
            }
        });
    }

    /**
     * Because the subscription is sticky, a CallFinishEvent posted before this page subscribed is
     * still delivered, and the dial pad is cleared.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCallFinish(CallFinishEvent event) {
        editDialpadView.clearText();
    }

    private void activateKb() {
        // ADJUST_NOTHING stops the window from resizing while the dial pad is on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        editDialpadView.setPeerNonClickable();
    }

    @Override
    public void onResume() {
        // The keyboard mode is set before super.onResume, which registers the service listener.
        activateKb();
        super.onResume();
    }

    @Override
    public void onFragmentShow() {
        activateKb();
        super.onFragmentShow();
    }

    public void deactivateKb() {
        // Restores ADJUST_RESIZE for other screens and closes the dial pad's soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editDialpadView.setOpenSoftKb(false);
    }

    @Override
    public void onPause() {
        deactivateKb();
        super.onPause();
    }

    @Override
    public void onStop() {
        deactivateKb();
        super.onStop();
    }

    @Override
    public void onFragmentHide() {
        deactivateKb();
        super.onFragmentHide();
    }

    @Override
    public void showNumber(String curNum) {
        editDialpadView.setCurrentNumber(curNum);
    }
}
