/*
 * Binds a row layout made of a checkbox, a text view and a border view under a ConstraintLayout
 * root, giving a typed final reference to each. inflate builds the tree and passes it to bind.
 * bind either returns a full binding or throws, naming the first absent child. The select dialog
 * binding calls bind on each of its three included rows.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

public final class LayoutIdVerifyMvnoCheckboxBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final AppCompatCheckBox ispTypeCheckbox;

  @NonNull
  public final AppCompatTextView mvnoListTextView;

  public LayoutIdVerifyMvnoCheckboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull View border, @NonNull AppCompatCheckBox ispTypeCheckbox,
      @NonNull AppCompatTextView mvnoListTextView) {
    this.rootView = rootView;
    this.border = border;
    this.ispTypeCheckbox = ispTypeCheckbox;
    this.mvnoListTextView = mvnoListTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIdVerifyMvnoCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIdVerifyMvnoCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root the parent's layout params, while attaching
    // is deferred to the explicit addView below.
    View root = inflater.inflate(R.layout.layout_id_verify_mvno_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIdVerifyMvnoCheckboxBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    // Lookups run border, then checkbox, then text view. id is reassigned before each one, so the
    // error path reports the view that was missing.
    missingId: {
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.ispTypeCheckbox;
      AppCompatCheckBox ispTypeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ispTypeCheckbox == null) {
        break missingId;
      }

      id = R.id.mvnoListTextView;
      AppCompatTextView mvnoListTextView = ViewBindings.findChildViewById(rootView, id);
      if (mvnoListTextView == null) {
        break missingId;
      }

      // Assumes the root is a ConstraintLayout; a different root type throws ClassCastException
      // here.
      return new LayoutIdVerifyMvnoCheckboxBinding((ConstraintLayout) rootView, border,
          ispTypeCheckbox, mvnoListTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
