/*
 * Binds the intro layout to typed fields: one button, one checkbox, two edit texts, one image and
 * one text view. inflate builds the tree from R.layout.activity_intro and hands it straight to
 * bind. bind resolves the six child ids in a fixed order. It either returns a filled instance or
 * throws a NullPointerException naming the first id it could not find.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

public final class ActivityIntroBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnIntroLogin;

  @NonNull
  public final AppCompatCheckBox chkIntroSave;

  @NonNull
  public final AppCompatEditText edtIntroId;

  @NonNull
  public final AppCompatEditText edtIntroPw;

  @NonNull
  public final AppCompatImageView ivwMainLogo;

  @NonNull
  public final AppCompatTextView tvwVersion;

  /**
   * Assigns the views without checking them. Only bind verifies that each one exists.
   */
  public ActivityIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnIntroLogin, @NonNull AppCompatCheckBox chkIntroSave,
      @NonNull AppCompatEditText edtIntroId, @NonNull AppCompatEditText edtIntroPw,
      @NonNull AppCompatImageView ivwMainLogo, @NonNull AppCompatTextView tvwVersion) {
    this.rootView = rootView;
    this.btnIntroLogin = btnIntroLogin;
    this.chkIntroSave = chkIntroSave;
    this.edtIntroId = edtIntroId;
    this.edtIntroPw = edtIntroPw;
    this.ivwMainLogo = ivwMainLogo;
    this.tvwVersion = tvwVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's own root comes back for binding. Attaching, if
    // asked for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block to the throw. id keeps the value of the lookup
    // that failed.
    missingId: {
      id = R.id.btn_intro_login;
      // The result is assigned straight to the widget type, so a view under this id of an
      // unrelated class fails with a ClassCastException, not a missing-id error.
      AppCompatButton btnIntroLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnIntroLogin == null) {
        break missingId;
      }

      id = R.id.chk_intro_save;
      AppCompatCheckBox chkIntroSave = ViewBindings.findChildViewById(rootView, id);
      if (chkIntroSave == null) {
        break missingId;
      }

      id = R.id.edt_intro_id;
      AppCompatEditText edtIntroId = ViewBindings.findChildViewById(rootView, id);
      if (edtIntroId == null) {
        break missingId;
      }

      id = R.id.edt_intro_pw;
      AppCompatEditText edtIntroPw = ViewBindings.findChildViewById(rootView, id);
      if (edtIntroPw == null) {
        break missingId;
      }

      id = R.id.ivw_main_logo;
      AppCompatImageView ivwMainLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivwMainLogo == null) {
        break missingId;
      }

      id = R.id.tvw_version;
      AppCompatTextView tvwVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvwVersion == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six children were found. A root of any
      // other type throws ClassCastException here.
      return new ActivityIntroBinding((ConstraintLayout) rootView, btnIntroLogin, chkIntroSave,
          edtIntroId, edtIntroPw, ivwMainLogo, tvwVersion);
    }
    // getResourceName gives the full package:id/name form, so a missing edt_intro_pw appears as
    // "...:id/edt_intro_pw" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
