/*
 * Gives typed access to the views of the activity_admin_contact_list layout: a RecyclerView, a
 * description text, an image, a border and an included toolbar. inflate builds the tree and passes
 * its root to bind. bind looks up each view by id in turn, wraps the toolbar in
 * LayoutToolbarSubBinding, and throws naming the first id it cannot find.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

public final class ActivityAdminContactListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The field and id are spelled adminContractList, as in the layout id they are bound to;
   * renaming one needs the other changed too.
   */
  @NonNull
  public final RecyclerView adminContractList;

  @NonNull
  public final View border;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatImageView emptyWarningImage;

  /**
   * A nested binding, so the toolbar's inner views are reached through its fields.
   */
  @NonNull
  public final LayoutToolbarSubBinding layToolbar;

  public ActivityAdminContactListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView adminContractList, @NonNull View border,
      @NonNull AppCompatTextView description, @NonNull AppCompatImageView emptyWarningImage,
      @NonNull LayoutToolbarSubBinding layToolbar) {
    this.rootView = rootView;
    this.adminContractList = adminContractList;
    this.border = border;
    this.description = description;
    this.emptyWarningImage = emptyWarningImage;
    this.layToolbar = layToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned root is the layout's own root; it is added to
    // the parent by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_admin_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminContactListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below with its id
    int id;
    missingId: {
      // Each lookup result is cast to its local's type, so a view of another class fails with
      // ClassCastException here.
      id = R.id.adminContractList;
      RecyclerView adminContractList = ViewBindings.findChildViewById(rootView, id);
      if (adminContractList == null) {
        break missingId;
      }

      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.emptyWarningImage;
      AppCompatImageView emptyWarningImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyWarningImage == null) {
        break missingId;
      }

      id = R.id.layToolbar;
      View layToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layToolbar == null) {
        break missingId;
      }
      // Bound as soon as its view is found, before the binding itself is built.
      LayoutToolbarSubBinding binding_layToolbar = LayoutToolbarSubBinding.bind(layToolbar);

      // The root must be a ConstraintLayout, or this cast throws.
      return new ActivityAdminContactListBinding((ConstraintLayout) rootView, adminContractList,
          border, description, emptyWarningImage, binding_layToolbar);
    }
    // id is the last value assigned, which is the id whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
