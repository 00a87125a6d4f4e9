/*
 * Binds the main-menu fragment layout to typed fields: a ConstraintLayout Group, three text views,
 * a grid and an image. inflate loads R.layout.fragment_main_menu without attaching it and passes
 * the root to bind. bind looks the six ids up in a fixed order. Any missing one stops binding with
 * a NullPointerException naming that id. Success returns an instance that wraps the
 * ConstraintLayout root.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

public final class FragmentMainMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references. Changing this
   * field's visibility therefore shows or hides those views together, without touching them one by
   * one.
   */
  @NonNull
  public final Group companyInfoGroup;

  @NonNull
  public final AppCompatTextView companyName;

  @NonNull
  public final AppCompatTextView companyPhoneNumber;

  /**
   * Grid of menu entries. Its contents come from whatever adapter a caller sets, not from this
   * binding.
   */
  @NonNull
  public final GridView gvwMenu;

  @NonNull
  public final AppCompatImageView phoneImage;

  @NonNull
  public final AppCompatTextView programUsageTermButton;

  /**
   * Stores the views as given. Only bind checks that each one was found.
   */
  public FragmentMainMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group companyInfoGroup, @NonNull AppCompatTextView companyName,
      @NonNull AppCompatTextView companyPhoneNumber, @NonNull GridView gvwMenu,
      @NonNull AppCompatImageView phoneImage,
      @NonNull AppCompatTextView programUsageTermButton) {
    this.rootView = rootView;
    this.companyInfoGroup = companyInfoGroup;
    this.companyName = companyName;
    this.companyPhoneNumber = companyPhoneNumber;
    this.gvwMenu = gvwMenu;
    this.phoneImage = phoneImage;
    this.programUsageTermButton = programUsageTermButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the fragment layout's own root. A parent, if
    // given, lends layout params, and attaching needs it to be non-null.
    View root = inflater.inflate(R.layout.fragment_main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainMenuBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block collects every failed lookup at one exit point. id keeps the id that
    // failed.
    missingId: {
      id = R.id.companyInfoGroup;
      // The Group is itself a view in the tree, so it is found and checked like the text and image
      // views.
      Group companyInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (companyInfoGroup == null) {
        break missingId;
      }

      id = R.id.companyName;
      AppCompatTextView companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.companyPhoneNumber;
      AppCompatTextView companyPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (companyPhoneNumber == null) {
        break missingId;
      }

      id = R.id.gvw_menu;
      GridView gvwMenu = ViewBindings.findChildViewById(rootView, id);
      if (gvwMenu == null) {
        break missingId;
      }

      id = R.id.phoneImage;
      AppCompatImageView phoneImage = ViewBindings.findChildViewById(rootView, id);
      if (phoneImage == null) {
        break missingId;
      }

      id = R.id.programUsageTermButton;
      AppCompatTextView programUsageTermButton = ViewBindings.findChildViewById(rootView, id);
      if (programUsageTermButton == null) {
        break missingId;
      }

      // Built only once all six lookups succeed. The cast throws ClassCastException if the
      // fragment layout's root is not a ConstraintLayout.
      return new FragmentMainMenuBinding((ConstraintLayout) rootView, companyInfoGroup, companyName,
          companyPhoneNumber, gvwMenu, phoneImage, programUsageTermButton);
    }
    // Names the missing view by resource, for example "...:id/gvw_menu" when the grid is absent.
    // Only the first missing id in lookup order is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
