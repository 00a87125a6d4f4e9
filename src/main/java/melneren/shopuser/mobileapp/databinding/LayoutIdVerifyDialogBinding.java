/*
 * Binds the layout_id_verify_dialog layout: a title, three description labels, a close button, two
 * border views, a LinearLayout of buttons and three channel buttons. Each channel button is an
 * included layout wrapped in a LayoutIdVerifyChannelButtonBinding. inflate creates the view tree
 * and hands it to bind. bind looks up every child in a fixed order, binds each included button
 * through the channel button's own bind, and only then builds the object. All fields are final, so
 * an instance describes one view tree and must be rebuilt if the layout is inflated again.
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

public final class LayoutIdVerifyDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final View border1;

  @NonNull
  public final View border2;

  @NonNull
  public final Button btnClose;

  /**
   * Wraps the included channel button view rather than holding it directly; the view itself is
   * reached through getRoot.
   */
  @NonNull
  public final LayoutIdVerifyChannelButtonBinding btnVerifyChannelKakao;

  @NonNull
  public final LayoutIdVerifyChannelButtonBinding btnVerifyChannelNaver;

  @NonNull
  public final LayoutIdVerifyChannelButtonBinding btnVerifyChannelPass;

  @NonNull
  public final TextView labelIdVerifyDescription1;

  @NonNull
  public final TextView labelIdVerifyDescription2;

  @NonNull
  public final TextView labelIdVerifyDescription3;

  @NonNull
  public final LinearLayout layVerifyChannelButtons;

  @NonNull
  public final TextView tvwDlgTitle;

  public LayoutIdVerifyDialogBinding(@NonNull ConstraintLayout rootView, @NonNull View border1,
      @NonNull View border2, @NonNull Button btnClose,
      @NonNull LayoutIdVerifyChannelButtonBinding btnVerifyChannelKakao,
      @NonNull LayoutIdVerifyChannelButtonBinding btnVerifyChannelNaver,
      @NonNull LayoutIdVerifyChannelButtonBinding btnVerifyChannelPass,
      @NonNull TextView labelIdVerifyDescription1, @NonNull TextView labelIdVerifyDescription2,
      @NonNull TextView labelIdVerifyDescription3, @NonNull LinearLayout layVerifyChannelButtons,
      @NonNull TextView tvwDlgTitle) {
    this.rootView = rootView;
    this.border1 = border1;
    this.border2 = border2;
    this.btnClose = btnClose;
    this.btnVerifyChannelKakao = btnVerifyChannelKakao;
    this.btnVerifyChannelNaver = btnVerifyChannelNaver;
    this.btnVerifyChannelPass = btnVerifyChannelPass;
    this.labelIdVerifyDescription1 = labelIdVerifyDescription1;
    this.labelIdVerifyDescription2 = labelIdVerifyDescription2;
    this.labelIdVerifyDescription3 = labelIdVerifyDescription3;
    this.layVerifyChannelButtons = layVerifyChannelButtons;
    this.tvwDlgTitle = tvwDlgTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIdVerifyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIdVerifyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only and attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_id_verify_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIdVerifyDialogBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    // id always holds the id most recently looked up, so when a lookup returns null the break
    // leaves it naming that view. For example, with border1 found but border2 absent, the message
    // names border2's resource. Checks run in declaration order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.border1;
      // findChildViewById searches the root's descendants, not the root view itself.
      View border1 = ViewBindings.findChildViewById(rootView, id);
      if (border1 == null) {
        break missingId;
      }

      id = R.id.border2;
      View border2 = ViewBindings.findChildViewById(rootView, id);
      if (border2 == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnVerifyChannelKakao;
      View btnVerifyChannelKakao = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyChannelKakao == null) {
        break missingId;
      }
      // Binding the included view right away applies the channel button's own checks. If that view
      // lacks itemImage or itemTitle, the inner bind throws with the inner id, and this method
      // never reaches its own error path.
      LayoutIdVerifyChannelButtonBinding binding_btnVerifyChannelKakao = LayoutIdVerifyChannelButtonBinding.bind(btnVerifyChannelKakao);

      id = R.id.btnVerifyChannelNaver;
      View btnVerifyChannelNaver = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyChannelNaver == null) {
        break missingId;
      }
      LayoutIdVerifyChannelButtonBinding binding_btnVerifyChannelNaver = LayoutIdVerifyChannelButtonBinding.bind(btnVerifyChannelNaver);

      id = R.id.btnVerifyChannelPass;
      View btnVerifyChannelPass = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyChannelPass == null) {
        break missingId;
      }
      LayoutIdVerifyChannelButtonBinding binding_btnVerifyChannelPass = LayoutIdVerifyChannelButtonBinding.bind(btnVerifyChannelPass);

      id = R.id.labelIdVerifyDescription1;
      TextView labelIdVerifyDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (labelIdVerifyDescription1 == null) {
        break missingId;
      }

      id = R.id.labelIdVerifyDescription2;
      TextView labelIdVerifyDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (labelIdVerifyDescription2 == null) {
        break missingId;
      }

      id = R.id.labelIdVerifyDescription3;
      TextView labelIdVerifyDescription3 = ViewBindings.findChildViewById(rootView, id);
      if (labelIdVerifyDescription3 == null) {
        break missingId;
      }

      id = R.id.layVerifyChannelButtons;
      LinearLayout layVerifyChannelButtons = ViewBindings.findChildViewById(rootView, id);
      if (layVerifyChannelButtons == null) {
        break missingId;
      }

      id = R.id.tvw_dlg_title;
      TextView tvwDlgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvwDlgTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type makes this cast throw
      // ClassCastException rather than the missing-view error.
      return new LayoutIdVerifyDialogBinding((ConstraintLayout) rootView, border1, border2, btnClose,
          binding_btnVerifyChannelKakao, binding_btnVerifyChannelNaver, binding_btnVerifyChannelPass,
          labelIdVerifyDescription1, labelIdVerifyDescription2, labelIdVerifyDescription3,
          layVerifyChannelButtons, tvwDlgTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
