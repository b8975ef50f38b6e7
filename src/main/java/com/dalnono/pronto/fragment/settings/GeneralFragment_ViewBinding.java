/*
 * Binds GeneralFragment's title views and spinners from the inflated layout and forwards each
 * spinner's item-selected callback to the matching fragment handler, passing only the position.
 * The constructor looks up every view by id and fails at once if one is missing or has the wrong
 * type. unbind clears the fields and listeners and may be called only once per binding.
 */
package com.dalnono.pronto.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class GeneralFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the binding as already cleared.
   */
  private GeneralFragment target;

  /**
   * Kept so unbind can detach the listener from the notification spinner.
   */
  private View other2131755367;

  private View other2131755364;

  @UiThread
  public GeneralFragment_ViewBinding(final GeneralFragment target, View source) {
    this.target = target;

    target.settingsGeneralTitle = Utils.findRequiredViewAsType(source, R.id.settings_general_title, "field 'settingsGeneralTitle'", TextView.class);
    target.settingsGeneraLanguageTitle = Utils.findRequiredViewAsType(source, R.id.settings_general_language_title, "field 'settingsGeneraLanguageTitle'", TextView.class);
    View view;
    // Throws if the id is absent; the message names both the field and the handler that need this
    // view.
    view = Utils.findRequiredView(source, R.id.spinner_notification_mode, "field 'notificationSpinner' and method 'onNotificationModeSelected'");
    target.notificationSpinner = Utils.castView(view, R.id.spinner_notification_mode, "field 'notificationSpinner'", Spinner.class);
    other2131755367 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position reaches the fragment; the view and row id are dropped.
        target.onNotificationModeSelected(p2);
      }

      // A spinner losing its selection causes no fragment call.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.language_spinner, "field 'languageSpinner' and method 'onLanguageSelected'");
    target.languageSpinner = Utils.castView(view, R.id.language_spinner, "field 'languageSpinner'", Spinner.class);
    other2131755364 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onLanguageSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralFragment target = this.target;
    // A second unbind fails here instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsGeneralTitle = null;
    target.settingsGeneraLanguageTitle = null;
    target.notificationSpinner = null;
    target.languageSpinner = null;

    ((AdapterView<?>) other2131755367).setOnItemSelectedListener(null);
    other2131755367 = null;
    ((AdapterView<?>) other2131755364).setOnItemSelectedListener(null);
    other2131755364 = null;
  }
}
