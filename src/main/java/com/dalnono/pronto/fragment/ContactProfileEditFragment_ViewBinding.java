/*
 * Connects a ContactProfileEditFragment to the views in its inflated layout using Butter Knife
 * helpers. The constructor looks up each required view by id, stores it in the fragment's fields,
 * and attaches click listeners that call the fragment's handler methods. The views that received
 * listeners are also kept here, so that unbind can detach them later. unbind must run at most
 * once, after construction; it clears the fragment's view fields and then removes every listener.
 */
package com.dalnono.pronto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.RoundImageView;
import com.dalnono.pronto.view.group.GroupView;

public class ContactProfileEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind call is detected.
   */
  private ContactProfileEditFragment target;

  /**
   * Each of these five fields holds a view that got a click listener in the constructor, so unbind
   * can remove that listener later.
   */
  private View arrowBackButtonView;

  private View selectPhotoButtonView;

  private View galleryAvatarClickView;

  private View cameraAvatarClickView;

  private View applyButtonView;

  @UiThread
  public ContactProfileEditFragment_ViewBinding(final ContactProfileEditFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has the wrong
    // type, and the quoted description names the failing field in that error.
    target.fakeToolbarTitle = Utils.findRequiredViewAsType(source, R.id.major_title_text, "field 'fakeToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.arrow_back_button, "field 'arrowBackButton' and method 'onBackArrowClick'");
    target.arrowBackButton = view;
    arrowBackButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one fast double
    // tap runs onBackArrowClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackArrowClick();
      }
    });
    target.avatarBlurBackground = Utils.findRequiredViewAsType(source, R.id.avatar_blur_background, "field 'avatarBlurBackground'", ImageView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_icon, "field 'avatarImageView'", RoundImageView.class);
    target.nameGroup = Utils.findRequiredViewAsType(source, R.id.name_group, "field 'nameGroup'", GroupView.class);
    target.organizationGroup = Utils.findRequiredViewAsType(source, R.id.organization_group, "field 'organizationGroup'", GroupView.class);
    target.addressGroup = Utils.findRequiredViewAsType(source, R.id.address_group, "field 'addressGroup'", GroupView.class);
    target.otherGroup = Utils.findRequiredViewAsType(source, R.id.other_group, "field 'otherGroup'", GroupView.class);
    target.emailGroup = Utils.findRequiredViewAsType(source, R.id.email_group, "field 'emailGroup'", GroupView.class);
    target.phoneGroup = Utils.findRequiredViewAsType(source, R.id.phone_group, "field 'phoneGroup'", GroupView.class);
    view = Utils.findRequiredView(source, R.id.select_photo_button, "field 'selectPhotoButton' and method 'onMenuButtonClick'");
    // The cast result goes to the fragment field, while the listener and the stored reference use
    // the uncast view, which is the same object.
    target.selectPhotoButton = Utils.castView(view, R.id.select_photo_button, "field 'selectPhotoButton'", FloatingActionButton.class);
    selectPhotoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_avatar, "field 'galleryAvatarView' and method 'onAddGalleryClick'");
    target.galleryAvatarView = view;
    galleryAvatarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddGalleryClick();
      }
    });
    target.galleryAvatarLabelView = Utils.findRequiredView(source, R.id.gallery_avatar_label, "field 'galleryAvatarLabelView'");
    view = Utils.findRequiredView(source, R.id.camera_avatar, "field 'cameraAvatarView' and method 'onAddAvatarClick'");
    target.cameraAvatarView = view;
    cameraAvatarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAvatarClick();
      }
    });
    target.cameraAvatarLabelView = Utils.findRequiredView(source, R.id.camera_avatar_label, "field 'cameraAvatarLabelView'");
    // Only the listener is bound here, because the fragment has no field for this button;
    // applyButtonView is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.save_contact_button, "method 'onSaveClick'");
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first, so the field can be nulled before the views are
    // cleared.
    ContactProfileEditFragment target = this.target;
    // A second call to unbind fails here instead of dereferencing null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fakeToolbarTitle = null;
    target.arrowBackButton = null;
    target.avatarBlurBackground = null;
    target.avatarImageView = null;
    target.nameGroup = null;
    target.organizationGroup = null;
    target.addressGroup = null;
    target.otherGroup = null;
    target.emailGroup = null;
    target.phoneGroup = null;
    target.selectPhotoButton = null;
    target.galleryAvatarView = null;
    target.galleryAvatarLabelView = null;
    target.cameraAvatarView = null;
    target.cameraAvatarLabelView = null;

    // Removing each listener stops these views from holding anonymous listeners that capture the
    // old fragment after unbinding.
    arrowBackButtonView.setOnClickListener(null);
    arrowBackButtonView = null;
    selectPhotoButtonView.setOnClickListener(null);
    selectPhotoButtonView = null;
    galleryAvatarClickView.setOnClickListener(null);
    galleryAvatarClickView = null;
    cameraAvatarClickView.setOnClickListener(null);
    cameraAvatarClickView = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
  }
}
