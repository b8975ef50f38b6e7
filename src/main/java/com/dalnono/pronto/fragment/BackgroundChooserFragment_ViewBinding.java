/*
 * Butter Knife binding for BackgroundChooserFragment: the constructor finds the required grid view
 * in the source view and assigns it to the fragment, and unbind nulls that field and releases the
 * fragment.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;

public class BackgroundChooserFragment_ViewBinding implements Unbinder {

  private BackgroundChooserFragment target;

  @UiThread
  public BackgroundChooserFragment_ViewBinding(BackgroundChooserFragment target, View source) {
    this.target = target;

    target.photosGridView = Utils.findRequiredViewAsType(source, R.id.photos_grid_view, "field 'photosGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackgroundChooserFragment target = this.target;
    // A second unbind throws, because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photosGridView = null;
  }
}
