/*
 * Binds a selection dialog layout: a title, an OK button, two borders, a LinearLayout list and
 * three rows. Each row reuses the checkbox row layout through LayoutIdVerifyMvnoCheckboxBinding.
 * inflate creates the views and forwards them to bind. bind resolves every child and nested row
 * before constructing the object, so a returned binding has no null field. Each row binding keeps
 * its own checkbox and text view, letting callers read or set the three checkboxes independently.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

public final class LayoutIdVerifyMvnoSelectDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final View border1;

  @NonNull
  public final View border2;

  @NonNull
  public final Button btnOk;

  /**
   * Nested binding for one included checkbox row; its fields give that row's checkbox, text view
   * and border.
   */
  @NonNull
  public final LayoutIdVerifyMvnoCheckboxBinding mvnoTypeKTLayout;

  @NonNull
  public final LayoutIdVerifyMvnoCheckboxBinding mvnoTypeLGLayout;

  @NonNull
  public final LinearLayout mvnoTypeList;

  @NonNull
  public final LayoutIdVerifyMvnoCheckboxBinding mvnoTypeSKTLayout;

  @NonNull
  public final TextView tvwDlgTitle;

  public LayoutIdVerifyMvnoSelectDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View border1, @NonNull View border2, @NonNull Button btnOk,
      @NonNull LayoutIdVerifyMvnoCheckboxBinding mvnoTypeKTLayout,
      @NonNull LayoutIdVerifyMvnoCheckboxBinding mvnoTypeLGLayout,
      @NonNull LinearLayout mvnoTypeList,
      @NonNull LayoutIdVerifyMvnoCheckboxBinding mvnoTypeSKTLayout,
      @NonNull TextView tvwDlgTitle) {
    this.rootView = rootView;
    this.border1 = border1;
    this.border2 = border2;
    this.btnOk = btnOk;
    this.mvnoTypeKTLayout = mvnoTypeKTLayout;
    this.mvnoTypeLGLayout = mvnoTypeLGLayout;
    this.mvnoTypeList = mvnoTypeList;
    this.mvnoTypeSKTLayout = mvnoTypeSKTLayout;
    this.tvwDlgTitle = tvwDlgTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIdVerifyMvnoSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIdVerifyMvnoSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only and attachment is done below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_id_verify_mvno_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIdVerifyMvnoSelectDialogBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    // On any missing view, the break skips construction and falls through to the error, with id
    // still set to that view's id. For example, if border1, border2 and btnOk exist but
    // mvnoTypeKTLayout does not, the message names mvnoTypeKTLayout.
    missingId: {
      id = R.id.border1;
      View border1 = ViewBindings.findChildViewById(rootView, id);
      if (border1 == null) {
        break missingId;
      }

      id = R.id.border2;
      View border2 = ViewBindings.findChildViewById(rootView, id);
      if (border2 == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.mvnoTypeKTLayout;
      View mvnoTypeKTLayout = ViewBindings.findChildViewById(rootView, id);
      if (mvnoTypeKTLayout == null) {
        break missingId;
      }
      // Binding the row now checks its inner border, checkbox and text view. A row missing one of
      // them throws from the nested bind with the inner id, before the remaining outer views are
      // checked.
      LayoutIdVerifyMvnoCheckboxBinding binding_mvnoTypeKTLayout = LayoutIdVerifyMvnoCheckboxBinding.bind(mvnoTypeKTLayout);

      id = R.id.mvnoTypeLGLayout;
      View mvnoTypeLGLayout = ViewBindings.findChildViewById(rootView, id);
      if (mvnoTypeLGLayout == null) {
        break missingId;
      }
      LayoutIdVerifyMvnoCheckboxBinding binding_mvnoTypeLGLayout = LayoutIdVerifyMvnoCheckboxBinding.bind(mvnoTypeLGLayout);

      // mvnoTypeList is looked up separately from the three rows, so each row is found anywhere
      // under the root, whether or not it sits inside this list.
      id = R.id.mvnoTypeList;
      LinearLayout mvnoTypeList = ViewBindings.findChildViewById(rootView, id);
      if (mvnoTypeList == null) {
        break missingId;
      }

      id = R.id.mvnoTypeSKTLayout;
      View mvnoTypeSKTLayout = ViewBindings.findChildViewById(rootView, id);
      if (mvnoTypeSKTLayout == null) {
        break missingId;
      }
      LayoutIdVerifyMvnoCheckboxBinding binding_mvnoTypeSKTLayout = LayoutIdVerifyMvnoCheckboxBinding.bind(mvnoTypeSKTLayout);

      id = R.id.tvw_dlg_title;
      TextView tvwDlgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvwDlgTitle == null) {
        break missingId;
      }

      return new LayoutIdVerifyMvnoSelectDialogBinding((ConstraintLayout) rootView, border1, border2,
          btnOk, binding_mvnoTypeKTLayout, binding_mvnoTypeLGLayout, mvnoTypeList,
          binding_mvnoTypeSKTLayout, tvwDlgTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
