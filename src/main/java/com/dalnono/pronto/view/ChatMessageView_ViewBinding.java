/*
 * Connects ChatMessageView's annotated fields and click handlers to the views inside its inflated
 * row. The constructor looks up each view by id and casts it to the field type. For the four
 * clickable views it also attaches a listener that calls onMyMessageClick or onBuddyMessageClick.
 * unbind reverses this once, clearing both the fields and the listeners, and refuses a second
 * call.
 */
package com.dalnono.pronto.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

/**
 * Keeps the clickable views itself so unbind can detach their listeners after the target's fields
 * are cleared.
 */
public class ChatMessageView_ViewBinding implements Unbinder {
  private ChatMessageView target;

  private View myMessageTextClickView;
  private View myMessageImageClickView;
  private View buddyMessageImageClickView;
  private View buddyMessageTextClickView;

  @UiThread
  public ChatMessageView_ViewBinding(ChatMessageView target) {
    this(target, target);
  }

  @UiThread
  public ChatMessageView_ViewBinding(final ChatMessageView target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the id is missing or the view
    // has the wrong type, so the layout and the field types must agree.
    target.headTimestampTextView = Utils.findRequiredViewAsType(source, R.id.head_timestamp, "field 'headTimestampTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_message_text, "field 'myMessageTextView' and method 'onMyMessageClick'");
    target.myMessageTextView = Utils.castView(view, R.id.my_message_text, "field 'myMessageTextView'", TextView.class);
    myMessageTextClickView = view;
    // The debouncing listener ignores a click that follows another one within the same frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyMessageClick();
      }
    });
    // The image view gets the same handler as the text view; ChatMessageView later replaces this
    // listener on image messages.
    view = Utils.findRequiredView(source, R.id.my_message_image, "field 'myMessageImageView' and method 'onMyMessageClick'");
    target.myMessageImageView = Utils.castView(view, R.id.my_message_image, "field 'myMessageImageView'", ChatImageView.class);
    myMessageImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyMessageClick();
      }
    });
    target.myMessageMetaTextView = Utils.findRequiredViewAsType(source, R.id.my_meta, "field 'myMessageMetaTextView'", TextView.class);
    target.buddyImageView = Utils.findRequiredViewAsType(source, R.id.buddy_avatar, "field 'buddyImageView'", AvatarView.class);
    view = Utils.findRequiredView(source, R.id.buddy_message_image, "field 'buddyMessageImageView' and method 'onBuddyMessageClick'");
    target.buddyMessageImageView = Utils.castView(view, R.id.buddy_message_image, "field 'buddyMessageImageView'", ChatImageView.class);
    buddyMessageImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuddyMessageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buddy_message_text, "field 'buddyMessageTextView' and method 'onBuddyMessageClick'");
    target.buddyMessageTextView = Utils.castView(view, R.id.buddy_message_text, "field 'buddyMessageTextView'", TextView.class);
    buddyMessageTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuddyMessageClick();
      }
    });
    target.buddyMessageMetaTextView = Utils.findRequiredViewAsType(source, R.id.buddy_meta, "field 'buddyMessageMetaTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageView target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headTimestampTextView = null;
    target.myMessageTextView = null;
    target.myMessageImageView = null;
    target.myMessageMetaTextView = null;
    target.buddyImageView = null;
    target.buddyMessageImageView = null;
    target.buddyMessageTextView = null;
    target.buddyMessageMetaTextView = null;

    // Removing the listeners drops their references to the target, so these views no longer call
    // into it.
    myMessageTextClickView.setOnClickListener(null);
    myMessageTextClickView = null;
    myMessageImageClickView.setOnClickListener(null);
    myMessageImageClickView = null;
    buddyMessageImageClickView.setOnClickListener(null);
    buddyMessageImageClickView = null;
    buddyMessageTextClickView.setOnClickListener(null);
    buddyMessageTextClickView = null;
  }
}
