/*
 * Displays a count of contact requests in a small inflated layout. setRequestsCount writes the
 * number as plain text, so 3 shows as "3" and a negative value appears with its minus sign.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnono.pronto.R;

public class ContactRequestView extends FrameLayout {

    private TextView countTextView;

    public ContactRequestView(final Context context) {
        super(context);
        buildLayout();
    }

    public ContactRequestView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ContactRequestView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Inflates into this frame and keeps the count text view that setRequestsCount writes to.
     */
    private void buildLayout() {
        final View responderView = LayoutInflater.from(getContext()).inflate(R.layout.view_contact_request, this);
        countTextView = (TextView) responderView.findViewById(R.id.amount_text_view);
    }

    public void setRequestsCount(int count) {
        countTextView.setText(String.valueOf(count));
    }

}
