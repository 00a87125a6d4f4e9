/*
 * Gives typed access to the views of the activity_charge_cash_point layout, rooted in a
 * CoordinatorLayout: card and account sections with titles and bodies, an amount field, two
 * buttons and a constraint Group. inflate builds the view tree, optionally adds it to a parent,
 * and calls bind. bind finds the ten children by id in constructor order and returns the binding
 * only if every one exists. Otherwise it throws with the resource name of the first missing id.
 * Unlike the other bindings here, this one wraps no nested binding.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

public final class ActivityChargeCashPointBinding implements ViewBinding {
  /**
   * The constructor and bind both require the root to be a CoordinatorLayout; bind casts to it.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout accountBody;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final View border;

  @NonNull
  public final Button btnCardCharge;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final LinearLayout cardBody;

  @NonNull
  public final TextView cardTitle;

  /**
   * The amount arrives as raw editable text; any parsing or range check is left to callers.
   */
  @NonNull
  public final EditText edtChargeAmount;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies to the views it
   * references.
   */
  @NonNull
  public final Group layoutCardCharge;

  @NonNull
  public final TextView tvwVaccountCharge;

  public ActivityChargeCashPointBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout accountBody, @NonNull TextView accountTitle, @NonNull View border,
      @NonNull Button btnCardCharge, @NonNull Button btnClose, @NonNull LinearLayout cardBody,
      @NonNull TextView cardTitle, @NonNull EditText edtChargeAmount,
      @NonNull Group layoutCardCharge, @NonNull TextView tvwVaccountCharge) {
    this.rootView = rootView;
    this.accountBody = accountBody;
    this.accountTitle = accountTitle;
    this.border = border;
    this.btnCardCharge = btnCardCharge;
    this.btnClose = btnClose;
    this.cardBody = cardBody;
    this.cardTitle = cardTitle;
    this.edtChargeAmount = edtChargeAmount;
    this.layoutCardCharge = layoutCardCharge;
    this.tvwVaccountCharge = tvwVaccountCharge;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargeCashPointBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargeCashPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the result is always the layout root.
    // Adding to the parent happens separately, only when asked.
    View root = inflater.inflate(R.layout.activity_charge_cash_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargeCashPointBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below with its id
    int id;
    missingId: {
      // Lookups run in constructor order and stop at the first null. Each result is cast to its
      // local's declared type, so a different view class throws ClassCastException.
      id = R.id.account_body;
      LinearLayout accountBody = ViewBindings.findChildViewById(rootView, id);
      if (accountBody == null) {
        break missingId;
      }

      id = R.id.account_title;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.btn_card_charge;
      Button btnCardCharge = ViewBindings.findChildViewById(rootView, id);
      if (btnCardCharge == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.card_body;
      LinearLayout cardBody = ViewBindings.findChildViewById(rootView, id);
      if (cardBody == null) {
        break missingId;
      }

      id = R.id.card_title;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.edt_charge_amount;
      EditText edtChargeAmount = ViewBindings.findChildViewById(rootView, id);
      if (edtChargeAmount == null) {
        break missingId;
      }

      id = R.id.layout_card_charge;
      // The Group is found by id like any view, since it is a View subclass that sits in the
      // hierarchy.
      Group layoutCardCharge = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardCharge == null) {
        break missingId;
      }

      id = R.id.tvw_vaccount_charge;
      TextView tvwVaccountCharge = ViewBindings.findChildViewById(rootView, id);
      if (tvwVaccountCharge == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null, so every @NonNull field is filled.
      return new ActivityChargeCashPointBinding((CoordinatorLayout) rootView, accountBody,
          accountTitle, border, btnCardCharge, btnClose, cardBody, cardTitle, edtChargeAmount,
          layoutCardCharge, tvwVaccountCharge);
    }
    // If, for example, btn_close is absent, the first four views were found and id equals
    // R.id.btn_close, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
