/*
 * Supplies chat messages to a list and works out which rows start a new day. setChatHistory
 * removes duplicates and orders the messages through a TreeSet, then drops a leading message with
 * empty data. It then rebuilds timestampList, which runs parallel to history: a day label at the
 * first message of each day and null everywhere else. appendMessages and setChatHistory both
 * rebuild that list before notifying, and getView reads it by the same position.
 */
package com.dalnono.pronto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalnono.pronto.R;
import com.dalnono.pronto.async.ChatImageUploader;
import com.dalnono.pronto.model.ChatMessage;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.DateTimeUtils;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.view.ChatMessageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class ChatHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final ProntoService service;
    private final List<String> timestampList = new ArrayList<>();
    private List<ChatMessage> history = new ArrayList<>();
    private final String dayToday;
    private final String dayYesterday;
    /**
     * One Calendar is reused as scratch state on every rebuild, to pull the day of year out of
     * each message date.
     */
    private final Calendar calendar = Calendar.getInstance();

    public ChatHistoryAdapter(Context context, ProntoService service) {
        this.context = context;
        this.service = service;
        dayToday = LanguageStrings.getString(context, R.string.date_today);
        dayYesterday = LanguageStrings.getString(context, R.string.date_yesterday);
    }

    public void setChatHistory(List<ChatMessage> history) {
        // The TreeSet sorts by ChatMessage's natural ordering and drops any message that compares
        // equal to one already added.
        final SortedSet<ChatMessage> cleanSet = new TreeSet<>();
        cleanSet.addAll(history);

        this.history.clear();
        this.history.addAll(cleanSet);

        // Only the first message after sorting is checked. If its data is empty, it is removed
        // from display.
        if (!this.history.isEmpty()) {
            ChatMessage message = this.history.get(0);
            if (TextUtils.isEmpty(message.data)) {
                this.history.remove(0);
            }
        }

        updateTimestampList();
        notifyDataSetChanged();
    }

    public void updateImageUploadStatus(String imageId, ChatImageUploader.Status status) {
        // Scans from the newest end and updates only the first image message still marked SENDING
        // whose data ends with the image id, then stops.
        for (int i = history.size() - 1; i >= 0; i--) {
            ChatMessage msg = history.get(i);
            if (msg.type == ChatMessage.Type.IMAGE.ordinal()
                    && msg.status == ChatImageUploader.Status.SENDING.ordinal()
                    && msg.data.endsWith(imageId)) {
                msg.status = status.ordinal();
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void clear() {
        history.clear();
        notifyDataSetChanged();
    }

    public void appendMessages(ChatMessage... list) {
        appendMessages(Arrays.asList(list));
    }

    private void appendMessages(List<ChatMessage> list) {
        history.addAll(list);
        updateTimestampList();
        notifyDataSetChanged();
    }

    private void updateTimestampList() {
        timestampList.clear();

        // The seed value for prevDay never decides anything, because index 0 always gets a header
        // whatever the comparison gives.
        calendar.setTime(history.isEmpty() ? new Date() : history.get(0).timestamp);
        long prevDay = calendar.get(Calendar.DAY_OF_YEAR);

        for (int i = 0; i < history.size(); i++) {
            final Date currTime = history.get(i).timestamp;
            calendar.setTime(currTime);
            final int currDay = calendar.get(Calendar.DAY_OF_YEAR);
            final String timestamp;
            // A header appears only where the day-of-year changes from the previous message. For
            // example, messages at 09:00 and 17:00 on one day and 08:00 the next day yield a
            // label, then null, then a label.
            if (i != 0 && currDay == prevDay) {
                timestamp = null;
            } else {
                timestamp = getFormattedTimestamp(currTime);
            }
            timestampList.add(timestamp);
            prevDay = currDay;
        }
    }

    private String getFormattedTimestamp(Date messageDate) {
        if (DateTimeUtils.isToday(messageDate)) {
            return dayToday;
        } else if (DateTimeUtils.isYesterday(messageDate)) {
            return dayYesterday;
        } else {
            return DateTimeUtils.formatDate(messageDate);
        }
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = new ChatMessageView(context);
        }
        ChatMessage item = history.get(position);
        ChatMessageView chatMessageView = (ChatMessageView) view;
        // Null means this row is not the first of its day, so the view shows no day header.
        String headTimestamp = timestampList.get(position);
        String name = service.getRosterNameByPeer(item.peer);
        if (TextUtils.isEmpty(name)) {
            name = item.peer;
        }
        chatMessageView.setMessageData(item, name, headTimestamp);

        return view;
    }

    /**
     * Flips the message's force-timestamp flag in place, then redraws the list so the view picks
     * up the change.
     */
    public void toggleTimestampAt(int position) {
        ChatMessage msg = history.get(position);
        msg.setForceTimestamp(!msg.isForceTimestamp());
        notifyDataSetChanged();
    }
}
