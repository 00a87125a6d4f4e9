/*
 * View binding for the rv_item_admin_contact_list row layout: it inflates the layout, finds the
 * two text views by id and keeps them in final fields along with the root ConstraintLayout. Both
 * inflate overloads end in bind. bind is also the entry point when the row view already exists.
 * The one-argument inflate passes no parent, so the inflated root gets no layout params from one.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

/**
 * Holds the name and contact number of one admin contact row.
 */
public final class RvItemAdminContactListBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView adminContactNumber;

  @NonNull
  public final AppCompatTextView adminName;

  public RvItemAdminContactListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView adminContactNumber, @NonNull AppCompatTextView adminName) {
    this.rootView = rootView;
    this.adminContactNumber = adminContactNumber;
    this.adminName = adminName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemAdminContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params unless attachToParent is true. In that case parent must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static RvItemAdminContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, so the layout's own root comes back
    // and parent only supplies layout params; the addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.rv_item_admin_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemAdminContactListBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.adminContactNumber;
      // The lookup searches the views under rootView by id; null here means the inflated layout
      // has no view with this id.
      AppCompatTextView adminContactNumber = ViewBindings.findChildViewById(rootView, id);
      if (adminContactNumber == null) {
        break missingId;
      }

      id = R.id.adminName;
      AppCompatTextView adminName = ViewBindings.findChildViewById(rootView, id);
      if (adminName == null) {
        break missingId;
      }

      // The cast expects the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new RvItemAdminContactListBinding((ConstraintLayout) rootView, adminContactNumber,
          adminName);
    }
    // id still holds the id of the lookup that failed, so the message names that exact view, for
    // example adminName when only the second lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
