/*
 * Butter Knife Unbinder for ServerAddFragment. It binds the host field and the add button,
 * forwards each text change to onServerNameChanged and debounced clicks to onAddClick, and undoes
 * all of this in unbind.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class ServerAddFragment_ViewBinding implements Unbinder {
  private ServerAddFragment target;

  private View serverEditTextView;
  /**
   * The same watcher instance is kept because removeTextChangedListener needs it to detach.
   */
  private TextWatcher serverEditTextWatcher;
  private View addServerButtonView;

  @UiThread
  public ServerAddFragment_ViewBinding(final ServerAddFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.server_edit_text, "field 'serverEditText' and method 'onServerNameChanged'");
    // castView throws if the view found under this id is not an EditText.
    target.serverEditText = Utils.castView(view, R.id.server_edit_text, "field 'serverEditText'", EditText.class);
    serverEditTextView = view;
    // Only onTextChanged forwards to the fragment, so validation runs during each edit; the other
    // two callbacks do nothing.
    serverEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onServerNameChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(serverEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.button_server_add, "field 'addServerButton' and method 'onAddClick'");
    target.addServerButton = Utils.castView(view, R.id.button_server_add, "field 'addServerButton'", Button.class);
    addServerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment's fields are nulled before the listeners are removed. The saved view references
    // stay usable for that removal.
    ServerAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serverEditText = null;
    target.addServerButton = null;

    ((TextView) serverEditTextView).removeTextChangedListener(serverEditTextWatcher);
    serverEditTextWatcher = null;
    serverEditTextView = null;
    addServerButtonView.setOnClickListener(null);
    addServerButtonView = null;
  }
}
