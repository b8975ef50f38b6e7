/*
 * Connects a ChatFragment to its inflated layout. The constructor finds each required view by id,
 * stores it in the fragment's fields, and forwards clicks, long clicks, touches and text changes
 * to the fragment's handler methods. It also keeps its own reference to every view that received a
 * listener, and to the text watcher, so that unbind can detach exactly those listeners and null
 * the fragment's fields. Construction must run on the UI thread once the layout exists. Unbind may
 * be called only once.
 */
package com.dalnono.pronto.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  /**
   * Each view field below is kept only so unbind can find the same view and clear the listener set
   * on it.
   */
  private View makePhotoButtonView;

  private View fromGalleryButtonView;

  private View chatHistoryView;

  /**
   * unbind must pass this same watcher object to removeTextChangedListener, because a different
   * instance would not be found and removed.
   */
  private TextWatcher messageEditTextWatcher;

  private View messageEditTextView;

  private View sendMessageButtonView;

  private View addToImButtonView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in source. The string only names the bindings that
    // depend on the view, for that error message.
    view = Utils.findRequiredView(source, R.id.make_photo_button, "field 'makePhotoButton' and method 'onMakePhotoButtonClick'");
    target.makePhotoButton = Utils.castView(view, R.id.make_photo_button, "field 'makePhotoButton'", Button.class);
    makePhotoButtonView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMakePhotoButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_button, "field 'fromGalleryButton' and method 'onGalleryPickerButtonClick'");
    target.fromGalleryButton = Utils.castView(view, R.id.gallery_button, "field 'fromGalleryButton'", Button.class);
    fromGalleryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGalleryPickerButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_list_view, "field 'chatHistory', method 'onChatItemLongClick', and method 'onChatHistoryTouch'");
    target.chatHistory = Utils.castView(view, R.id.chat_list_view, "field 'chatHistory'", ListView.class);
    chatHistoryView = view;
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The item id p3 is not forwarded. The returned boolean tells the list whether the long
        // click was consumed.
        return target.onChatItemLongClick(p0, p1, p2);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // When the fragment returns true, the touch is consumed and the list's own touch handling
        // does not see it.
        return target.onChatHistoryTouch();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_edit_text, "field 'messageEditText', method 'onMessageEditTextChanged', and method 'onMessageEditTouch'");
    target.messageEditText = Utils.castView(view, R.id.message_edit_text, "field 'messageEditText'", EditText.class);
    messageEditTextView = view;
    // Only onTextChanged forwards anything. The other two callbacks are required by TextWatcher
    // and are left empty.
    messageEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onMessageEditTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(messageEditTextWatcher);
    // The edit text gets both the watcher above and a touch listener, so unbind must remove both.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onMessageEditTouch();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_send_message, "field 'sendMessageButton' and method 'onSendMessageButtonClickListener'");
    // No cast is made here, so the fragment's sendMessageButton field takes the plain View.
    target.sendMessageButton = view;
    sendMessageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMessageButtonClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_to_im, "field 'addToImButton' and method 'onAddToImClick'");
    target.addToImButton = Utils.castView(view, R.id.button_add_to_im, "field 'addToImButton'", ImageView.class);
    addToImButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other click handlers, this one also receives the clicked view.
        target.onAddToImClick(p0);
      }
    });
    // These two are field-only bindings with no listener, so unbind just nulls them and no extra
    // reference is kept.
    target.addPhotoPanel = Utils.findRequiredView(source, R.id.add_photo_panel, "field 'addPhotoPanel'");
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'backgroundImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // A second call fails here before changing anything, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so any later call hits the check above.
    this.target = null;

    target.makePhotoButton = null;
    target.fromGalleryButton = null;
    target.chatHistory = null;
    target.messageEditText = null;
    target.sendMessageButton = null;
    target.addToImButton = null;
    target.addPhotoPanel = null;
    target.backgroundImageView = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, so the views
    // no longer reach it after unbinding.
    makePhotoButtonView.setOnClickListener(null);
    makePhotoButtonView = null;
    fromGalleryButtonView.setOnClickListener(null);
    fromGalleryButtonView = null;
    ((AdapterView<?>)chatHistoryView).setOnItemLongClickListener(null);
    chatHistoryView.setOnTouchListener(null);
    chatHistoryView = null;
    ((TextView)messageEditTextView).removeTextChangedListener(messageEditTextWatcher);
    messageEditTextWatcher = null;
    messageEditTextView.setOnTouchListener(null);
    messageEditTextView = null;
    sendMessageButtonView.setOnClickListener(null);
    sendMessageButtonView = null;
    addToImButtonView.setOnClickListener(null);
    addToImButtonView = null;
  }
}
