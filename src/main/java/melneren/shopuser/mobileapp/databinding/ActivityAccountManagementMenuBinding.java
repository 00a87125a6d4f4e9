/*
 * Holds typed references to the views of the activity_account_management_menu layout, so callers
 * reach them without repeated lookups. inflate builds the view tree, optionally adds it to a
 * parent, and hands it to bind. bind looks up each required child by id in a fixed order and
 * either returns a binding with every field filled or throws, naming the first id it could not
 * find. The toolbar is wrapped in its own LayoutToolbarSubBinding before the constructor receives
 * it. The root is cast to ConstraintLayout, so the layout's top element must be one.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

public final class ActivityAccountManagementMenuBinding implements ViewBinding {
  /**
   * Root of the inflated layout, and the value getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final View border2;

  @NonNull
  public final View border3;

  @NonNull
  public final View border4;

  @NonNull
  public final CheckBox chkNoUsing2factCheck;

  @NonNull
  public final AppCompatTextView doubleAuthenticationDescriptionHeader;

  @NonNull
  public final AppCompatTextView doubleAuthenticationDescriptionStep1;

  @NonNull
  public final AppCompatTextView doubleAuthenticationDescriptionStep2;

  @NonNull
  public final AppCompatTextView doubleAuthenticationDescriptionStep3;

  @NonNull
  public final AppCompatTextView doubleAuthenticationDescriptionText;

  @NonNull
  public final AppCompatImageView downArrow1;

  @NonNull
  public final AppCompatImageView downArrow2;

  @NonNull
  public final LinearLayout layApplicationTimeout;

  @NonNull
  public final LinearLayout layCrmTimeout;

  @NonNull
  public final LinearLayout layNoUsing2factCheck;

  /**
   * This is a nested binding rather than a raw view, so the toolbar's children are reached through
   * its own fields.
   */
  @NonNull
  public final LayoutToolbarSubBinding layToolbar;

  @NonNull
  public final AppCompatTextView tvwHeaderSessionTimeout;

  @NonNull
  public final AppCompatTextView tvwHeaderSetupDoubleAuthentication;

  /**
   * The two setting fields are typed as plain TextView while the headers are AppCompatTextView, so
   * a caller can use only the API of the declared type.
   */
  @NonNull
  public final TextView tvwSettingApplicationTimeout;

  @NonNull
  public final TextView tvwSettingCrmTimeout;

  public ActivityAccountManagementMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull View border, @NonNull View border2, @NonNull View border3, @NonNull View border4,
      @NonNull CheckBox chkNoUsing2factCheck,
      @NonNull AppCompatTextView doubleAuthenticationDescriptionHeader,
      @NonNull AppCompatTextView doubleAuthenticationDescriptionStep1,
      @NonNull AppCompatTextView doubleAuthenticationDescriptionStep2,
      @NonNull AppCompatTextView doubleAuthenticationDescriptionStep3,
      @NonNull AppCompatTextView doubleAuthenticationDescriptionText,
      @NonNull AppCompatImageView downArrow1, @NonNull AppCompatImageView downArrow2,
      @NonNull LinearLayout layApplicationTimeout, @NonNull LinearLayout layCrmTimeout,
      @NonNull LinearLayout layNoUsing2factCheck, @NonNull LayoutToolbarSubBinding layToolbar,
      @NonNull AppCompatTextView tvwHeaderSessionTimeout,
      @NonNull AppCompatTextView tvwHeaderSetupDoubleAuthentication,
      @NonNull TextView tvwSettingApplicationTimeout, @NonNull TextView tvwSettingCrmTimeout) {
    this.rootView = rootView;
    this.border = border;
    this.border2 = border2;
    this.border3 = border3;
    this.border4 = border4;
    this.chkNoUsing2factCheck = chkNoUsing2factCheck;
    this.doubleAuthenticationDescriptionHeader = doubleAuthenticationDescriptionHeader;
    this.doubleAuthenticationDescriptionStep1 = doubleAuthenticationDescriptionStep1;
    this.doubleAuthenticationDescriptionStep2 = doubleAuthenticationDescriptionStep2;
    this.doubleAuthenticationDescriptionStep3 = doubleAuthenticationDescriptionStep3;
    this.doubleAuthenticationDescriptionText = doubleAuthenticationDescriptionText;
    this.downArrow1 = downArrow1;
    this.downArrow2 = downArrow2;
    this.layApplicationTimeout = layApplicationTimeout;
    this.layCrmTimeout = layCrmTimeout;
    this.layNoUsing2factCheck = layNoUsing2factCheck;
    this.layToolbar = layToolbar;
    this.tvwHeaderSessionTimeout = tvwHeaderSessionTimeout;
    this.tvwHeaderSetupDoubleAuthentication = tvwHeaderSetupDoubleAuthentication;
    this.tvwSettingApplicationTimeout = tvwSettingApplicationTimeout;
    this.tvwSettingCrmTimeout = tvwSettingCrmTimeout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountManagementMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountManagementMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent. The parent is still passed so that matching layout params are generated.
    // Attaching is then done by hand when requested.
    View root = inflater.inflate(R.layout.activity_account_management_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountManagementMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below with its id
    int id;
    missingId: {
      // Lookups search below rootView by id, and each result is cast to the type of the local it
      // is assigned to, so a view of an unexpected class fails with ClassCastException at that
      // assignment.
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.border2;
      View border2 = ViewBindings.findChildViewById(rootView, id);
      if (border2 == null) {
        break missingId;
      }

      id = R.id.border3;
      View border3 = ViewBindings.findChildViewById(rootView, id);
      if (border3 == null) {
        break missingId;
      }

      id = R.id.border4;
      View border4 = ViewBindings.findChildViewById(rootView, id);
      if (border4 == null) {
        break missingId;
      }

      // Checks run in the same order as the constructor's parameters; the first null ends the
      // search, and later views are not looked up.
      id = R.id.chk_no_using_2fact_check;
      CheckBox chkNoUsing2factCheck = ViewBindings.findChildViewById(rootView, id);
      if (chkNoUsing2factCheck == null) {
        break missingId;
      }

      id = R.id.double_authentication_description_header;
      AppCompatTextView doubleAuthenticationDescriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (doubleAuthenticationDescriptionHeader == null) {
        break missingId;
      }

      id = R.id.double_authentication_description_step1;
      AppCompatTextView doubleAuthenticationDescriptionStep1 = ViewBindings.findChildViewById(rootView, id);
      if (doubleAuthenticationDescriptionStep1 == null) {
        break missingId;
      }

      id = R.id.double_authentication_description_step2;
      AppCompatTextView doubleAuthenticationDescriptionStep2 = ViewBindings.findChildViewById(rootView, id);
      if (doubleAuthenticationDescriptionStep2 == null) {
        break missingId;
      }

      id = R.id.double_authentication_description_step3;
      AppCompatTextView doubleAuthenticationDescriptionStep3 = ViewBindings.findChildViewById(rootView, id);
      if (doubleAuthenticationDescriptionStep3 == null) {
        break missingId;
      }

      id = R.id.double_authentication_description_text;
      AppCompatTextView doubleAuthenticationDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (doubleAuthenticationDescriptionText == null) {
        break missingId;
      }

      id = R.id.down_arrow1;
      AppCompatImageView downArrow1 = ViewBindings.findChildViewById(rootView, id);
      if (downArrow1 == null) {
        break missingId;
      }

      id = R.id.down_arrow2;
      AppCompatImageView downArrow2 = ViewBindings.findChildViewById(rootView, id);
      if (downArrow2 == null) {
        break missingId;
      }

      id = R.id.lay_application_timeout;
      LinearLayout layApplicationTimeout = ViewBindings.findChildViewById(rootView, id);
      if (layApplicationTimeout == null) {
        break missingId;
      }

      id = R.id.lay_crm_timeout;
      LinearLayout layCrmTimeout = ViewBindings.findChildViewById(rootView, id);
      if (layCrmTimeout == null) {
        break missingId;
      }

      id = R.id.lay_no_using_2fact_check;
      LinearLayout layNoUsing2factCheck = ViewBindings.findChildViewById(rootView, id);
      if (layNoUsing2factCheck == null) {
        break missingId;
      }

      id = R.id.layToolbar;
      View layToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layToolbar == null) {
        break missingId;
      }
      // The nested bind runs at this point, before the remaining lookups, so its own checks happen
      // in the middle of this sequence.
      LayoutToolbarSubBinding binding_layToolbar = LayoutToolbarSubBinding.bind(layToolbar);

      id = R.id.tvw_header_session_timeout;
      AppCompatTextView tvwHeaderSessionTimeout = ViewBindings.findChildViewById(rootView, id);
      if (tvwHeaderSessionTimeout == null) {
        break missingId;
      }

      id = R.id.tvw_header_setup_double_authentication;
      AppCompatTextView tvwHeaderSetupDoubleAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (tvwHeaderSetupDoubleAuthentication == null) {
        break missingId;
      }

      id = R.id.tvw_setting_application_timeout;
      TextView tvwSettingApplicationTimeout = ViewBindings.findChildViewById(rootView, id);
      if (tvwSettingApplicationTimeout == null) {
        break missingId;
      }

      id = R.id.tvw_setting_crm_timeout;
      TextView tvwSettingCrmTimeout = ViewBindings.findChildViewById(rootView, id);
      if (tvwSettingCrmTimeout == null) {
        break missingId;
      }

      // Reaching here means all twenty lookups succeeded; the cast throws ClassCastException if
      // the given root is not a ConstraintLayout.
      return new ActivityAccountManagementMenuBinding((ConstraintLayout) rootView, border, border2,
          border3, border4, chkNoUsing2factCheck, doubleAuthenticationDescriptionHeader,
          doubleAuthenticationDescriptionStep1, doubleAuthenticationDescriptionStep2,
          doubleAuthenticationDescriptionStep3, doubleAuthenticationDescriptionText, downArrow1,
          downArrow2, layApplicationTimeout, layCrmTimeout, layNoUsing2factCheck,
          binding_layToolbar, tvwHeaderSessionTimeout, tvwHeaderSetupDoubleAuthentication,
          tvwSettingApplicationTimeout, tvwSettingCrmTimeout);
    }
    // id still holds the value set just before the failed lookup. For example, if border3 is
    // absent, border and border2 were found, and id equals R.id.border3. getResourceName turns it
    // into a name such as "package:id/border3" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as this exception from bind or inflate, never as a null field on a
    // returned binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
