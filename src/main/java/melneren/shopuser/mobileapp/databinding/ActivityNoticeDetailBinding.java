/*
 * Binds the notice-detail layout, whose RelativeLayout root holds a border view, an image, a
 * scroll view and three text views. inflate loads R.layout.activity_notice_detail and passes the
 * root to bind. bind finds each of the six required children in order. It returns a complete
 * instance, or throws a NullPointerException that names the first id it did not find.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

public final class ActivityNoticeDetailBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final AppCompatImageView ivwImg;

  /**
   * Found under the id scrollView like every other child. Views nested inside it are still
   * reachable, because the search covers the whole tree below the root.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvwBody;

  @NonNull
  public final TextView tvwDate;

  @NonNull
  public final TextView tvwHead;

  /**
   * Stores the views unchecked. Building through bind is what guarantees that none of them is
   * null.
   */
  public ActivityNoticeDetailBinding(@NonNull RelativeLayout rootView, @NonNull View border,
      @NonNull AppCompatImageView ivwImg, @NonNull ScrollView scrollView,
      @NonNull TextView tvwBody, @NonNull TextView tvwDate, @NonNull TextView tvwHead) {
    this.rootView = rootView;
    this.border = border;
    this.ivwImg = ivwImg;
    this.scrollView = scrollView;
    this.tvwBody = tvwBody;
    this.tvwDate = tvwDate;
    this.tvwHead = tvwHead;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoticeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoticeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root is returned and bound. Manual attaching
    // follows only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_notice_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoticeDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block straight to the throw, skipping the
    // remaining lookups.
    missingId: {
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.ivw_img;
      AppCompatImageView ivwImg = ViewBindings.findChildViewById(rootView, id);
      if (ivwImg == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvw_body;
      TextView tvwBody = ViewBindings.findChildViewById(rootView, id);
      if (tvwBody == null) {
        break missingId;
      }

      id = R.id.tvw_date;
      TextView tvwDate = ViewBindings.findChildViewById(rootView, id);
      if (tvwDate == null) {
        break missingId;
      }

      id = R.id.tvw_head;
      TextView tvwHead = ViewBindings.findChildViewById(rootView, id);
      if (tvwHead == null) {
        break missingId;
      }

      // Reached only when all six views exist. The root must actually be a RelativeLayout, or the
      // cast throws ClassCastException.
      return new ActivityNoticeDetailBinding((RelativeLayout) rootView, border, ivwImg, scrollView,
          tvwBody, tvwDate, tvwHead);
    }
    // Converts the failed id to its full resource name. If tvw_date and tvw_head are both missing,
    // only tvw_date is reported, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
