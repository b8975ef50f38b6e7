/*
 * Feeds the call history list from a journal of CallJournalNote entries. updateHistory keeps the
 * full journal in inList and a display copy in outList, sorted newest first. filter rebuilds
 * outList from inList, with either all notes or only missed ones, and sorts it again. getView
 * turns each note into a CallHistoryItemView with a call type, the peer, a roster name and a
 * timestamp. The timestamp carries the localized "today" or "yesterday" label where one applies.
 */
package com.dalnono.pronto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.yarr.prontocore.voip.CallJournalNote;
import cc.yarr.prontocore.voip.CallJournalNoteType;

import com.dalnono.pronto.R;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.DateTimeUtils;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.view.CallHistoryItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CallHistoryAdapter extends BaseAdapter {

    public enum FilterType {
        ALL,
        MISSED
    }

    private static final long MSEC_IN_DAY = 24 * 60 * 60 * 1000;

    private final Context context;
    private final ProntoService service;
    /**
     * Holds the unfiltered journal in the order the caller supplied it. filter always starts from
     * this list.
     */
    private List<CallJournalNote> inList = new ArrayList<>();
    /**
     * Holds what the list displays: a subset of inList sorted by date, newest first. getCount,
     * getItem and getView all index into it.
     */
    private List<CallJournalNote> outList = new ArrayList<>();
    private final String dayToday;
    private final String dayYesterday;
    /**
     * Orders notes by ascending date. Each sort wraps it in reverseOrder so the most recent call
     * comes first.
     */
    private final Comparator<CallJournalNote> comparator = new Comparator<CallJournalNote>() {
        @Override
        public int compare(CallJournalNote note1, CallJournalNote note2) {
            return note1.getDate().compareTo(note2.getDate());
        }
    };

    public CallHistoryAdapter(Context context, ProntoService service) {
        this.context = context;
        this.service = service;
        // Both labels are resolved once here, so they follow the language that was active when the
        // adapter was created.
        dayToday = LanguageStrings.getString(context, R.string.date_today);
        dayYesterday = LanguageStrings.getString(context, R.string.date_yesterday);
    }

    public void updateHistory(List<CallJournalNote> list) {
        inList.clear();
        outList.clear();
        inList.addAll(list);
        outList.addAll(list);
        Collections.sort(outList, Collections.reverseOrder(comparator));
        notifyDataSetChanged();
    }

    /**
     * A type that is neither ALL nor MISSED, including null, leaves outList as it was apart from
     * sorting it again.
     */
    public void filter(FilterType type) {
        if (type == FilterType.ALL) {
            outList.clear();
            outList.addAll(inList);
        } else if (type == FilterType.MISSED) {
            outList.clear();
            for (CallJournalNote note : inList) {
                if (note.getType() == CallJournalNoteType.Missed) {
                    outList.add(note);
                }
            }
        }

        Collections.sort(outList, Collections.reverseOrder(comparator));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return outList.size();
    }

    @Override
    public CallJournalNote getItem(int position) {
        return outList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = new CallHistoryItemView(context);
        }
        CallHistoryItemView callHistoryItemView = (CallHistoryItemView) view;
        CallJournalNote note = outList.get(position);

        CallHistoryItemView.CallType type = getCallType(note);
        String peer = note.getRemotePeer();
        String remoteRN = note.getRemotePeerRN();
        // A non-empty name stored on the note takes priority. Only when that name is empty or null
        // does the service look the name up from the roster by peer.
        String rosterName = TextUtils.isEmpty(remoteRN)
                ? service.getRosterNameByPeer(peer)
                : remoteRN;
        String timestamp = "";

        Date date = note.getDate();
        // A note without a date keeps an empty timestamp string.
        if (date != null) {
            long nowTime = DateTimeUtils.currentTimeMillis();
            long dateTime = date.getTime();
            timestamp = getFormattedTimestamp(nowTime, dateTime);
        }

        callHistoryItemView.setMessageData(type, peer, rosterName, timestamp, position);
        return view;
    }

    /**
     * Maps the journal type onto the view's enum. Any type other than Incoming, Outgoing or Missed
     * is shown as incoming.
     */
    private CallHistoryItemView.CallType getCallType(CallJournalNote note) {
        CallHistoryItemView.CallType type;

        switch (note.getType()) {
            case Incoming:
                type = CallHistoryItemView.CallType.INCOMING;
                break;
            case Outgoing:
                type = CallHistoryItemView.CallType.OUTGOING;
                break;
            case Missed:
                type = CallHistoryItemView.CallType.MISSED;
                break;
            default:
                type = CallHistoryItemView.CallType.INCOMING;
                break;
        }
        return type;
    }

    /**
     * Finds local midnight today by zeroing the time fields of the current time, then steps back
     * one calendar day with Calendar.add to get yesterday's midnight. For example, with now at
     * 09:30, a call at 08:00 today gets the today label and one at 22:00 the previous evening gets
     * the yesterday label. Anything earlier is formatted without a label.
     */
    private String getFormattedTimestamp(long nowTime, long dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startOfToday = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long startOfYesterday = calendar.getTimeInMillis();
        if (dateTime >= startOfToday) {
            return DateTimeUtils.formatTimeDate(dayToday, dateTime);
        } else if (dateTime >= startOfYesterday) {
            return DateTimeUtils.formatTimeDate(dayYesterday, dateTime);
        } else {
            return DateTimeUtils.formatTimeDate(dateTime);
        }
    }
}
