/*
 * Binds a notice dialog layout under a ConstraintLayout root: a title, a count label, a scrollable
 * body view, body text, a body image, and OK and Cancel buttons. inflate builds the view tree and
 * forwards it to bind. bind resolves all seven children in order and constructs the binding only
 * when every one is present. Because every lookup either succeeds or makes the method throw,
 * callers may use each field without null checks.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

public final class LayoutNoticeDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  /**
   * Held as a ScrollView; the body text and image are looked up on their own, so code can reach
   * them without going through this container.
   */
  @NonNull
  public final ScrollView noticeBody;

  @NonNull
  public final AppCompatImageView noticeBodyImage;

  @NonNull
  public final TextView noticeBodyText;

  @NonNull
  public final TextView noticeCount;

  @NonNull
  public final TextView noticeTitle;

  public LayoutNoticeDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull ScrollView noticeBody,
      @NonNull AppCompatImageView noticeBodyImage, @NonNull TextView noticeBodyText,
      @NonNull TextView noticeCount, @NonNull TextView noticeTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.noticeBody = noticeBody;
    this.noticeBodyImage = noticeBodyImage;
    this.noticeBodyText = noticeBodyText;
    this.noticeCount = noticeCount;
    this.noticeTitle = noticeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoticeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoticeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater reads layout params from parent but does not attach; attachToParent true
    // therefore needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.layout_notice_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoticeDialogBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    // Each lookup sets id first, so a break leaves the id of the missing view. For example, with
    // btn_cancel and btn_ok present but notice_body absent, the error names notice_body's
    // resource.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.notice_body;
      ScrollView noticeBody = ViewBindings.findChildViewById(rootView, id);
      if (noticeBody == null) {
        break missingId;
      }

      id = R.id.notice_body_image;
      AppCompatImageView noticeBodyImage = ViewBindings.findChildViewById(rootView, id);
      if (noticeBodyImage == null) {
        break missingId;
      }

      id = R.id.notice_body_text;
      TextView noticeBodyText = ViewBindings.findChildViewById(rootView, id);
      if (noticeBodyText == null) {
        break missingId;
      }

      id = R.id.notice_count;
      TextView noticeCount = ViewBindings.findChildViewById(rootView, id);
      if (noticeCount == null) {
        break missingId;
      }

      id = R.id.notice_title;
      TextView noticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (noticeTitle == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; otherwise the cast throws before any binding
      // exists.
      return new LayoutNoticeDialogBinding((ConstraintLayout) rootView, btnCancel, btnOk, noticeBody,
          noticeBodyImage, noticeBodyText, noticeCount, noticeTitle);
    }
    // getResourceName gives the full resource name for the id, which is appended to the fixed
    // message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
