/*
 * Gives typed access to the cost-detail screen's views. Either inflate overload loads
 * R.layout.activity_cost_detail and passes the resulting tree to bind. bind looks up each required
 * child by id and builds one instance whose final fields reflect that single tree for its whole
 * life. The included toolbar is wrapped in its own nested LayoutToolbarSubBinding instead of being
 * held as a raw view. Lookups run in a fixed order and stop at the first missing id, which is then
 * reported by name in a NullPointerException. The root is cast to LinearLayout only after every
 * lookup has succeeded.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melneren.shopuser.mobileapp.R;

/**
 * Holds one field per required id in the layout. Adding or removing an id in the layout must be
 * matched in the fields, the constructor and bind, or bind will throw for the missing view.
 */
public final class ActivityCostDetailBinding implements ViewBinding {
  /**
   * This is the very view passed to bind, cast to LinearLayout there, and it is what getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final LinearLayout layCostDetailByGoodsPrice;

  /**
   * Nested binding built in bind from the view with id layout_toolbar. Reach the toolbar's own
   * children through this binding, not through findViewById on the root.
   */
  @NonNull
  public final LayoutToolbarSubBinding layoutToolbar;

  @NonNull
  public final View lineCostDetailByGoodsPrice;

  @NonNull
  public final TextView tvwCostDetailAdditional;

  @NonNull
  public final TextView tvwCostDetailBase;

  @NonNull
  public final TextView tvwCostDetailByContract;

  @NonNull
  public final TextView tvwCostDetailByDayOfWeek;

  @NonNull
  public final TextView tvwCostDetailByExtra;

  @NonNull
  public final TextView tvwCostDetailByGoodsPrice;

  @NonNull
  public final TextView tvwCostDetailByPickup;

  @NonNull
  public final TextView tvwCostDetailByTime;

  @NonNull
  public final TextView tvwCostDetailByWeather;

  @NonNull
  public final TextView tvwCostDetailSurcharge;

  @NonNull
  public final TextView tvwCostDetailTotal;

  @NonNull
  public final TextView tvwExtraCostMemo;

  @NonNull
  public final TextView tvwShopCostMemo;

  public ActivityCostDetailBinding(@NonNull LinearLayout rootView, @NonNull View border,
      @NonNull LinearLayout layCostDetailByGoodsPrice,
      @NonNull LayoutToolbarSubBinding layoutToolbar, @NonNull View lineCostDetailByGoodsPrice,
      @NonNull TextView tvwCostDetailAdditional, @NonNull TextView tvwCostDetailBase,
      @NonNull TextView tvwCostDetailByContract, @NonNull TextView tvwCostDetailByDayOfWeek,
      @NonNull TextView tvwCostDetailByExtra, @NonNull TextView tvwCostDetailByGoodsPrice,
      @NonNull TextView tvwCostDetailByPickup, @NonNull TextView tvwCostDetailByTime,
      @NonNull TextView tvwCostDetailByWeather, @NonNull TextView tvwCostDetailSurcharge,
      @NonNull TextView tvwCostDetailTotal, @NonNull TextView tvwExtraCostMemo,
      @NonNull TextView tvwShopCostMemo) {
    this.rootView = rootView;
    this.border = border;
    this.layCostDetailByGoodsPrice = layCostDetailByGoodsPrice;
    this.layoutToolbar = layoutToolbar;
    this.lineCostDetailByGoodsPrice = lineCostDetailByGoodsPrice;
    this.tvwCostDetailAdditional = tvwCostDetailAdditional;
    this.tvwCostDetailBase = tvwCostDetailBase;
    this.tvwCostDetailByContract = tvwCostDetailByContract;
    this.tvwCostDetailByDayOfWeek = tvwCostDetailByDayOfWeek;
    this.tvwCostDetailByExtra = tvwCostDetailByExtra;
    this.tvwCostDetailByGoodsPrice = tvwCostDetailByGoodsPrice;
    this.tvwCostDetailByPickup = tvwCostDetailByPickup;
    this.tvwCostDetailByTime = tvwCostDetailByTime;
    this.tvwCostDetailByWeather = tvwCostDetailByWeather;
    this.tvwCostDetailSurcharge = tvwCostDetailSurcharge;
    this.tvwCostDetailTotal = tvwCostDetailTotal;
    this.tvwExtraCostMemo = tvwExtraCostMemo;
    this.tvwShopCostMemo = tvwShopCostMemo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and no attaching, the root's layout params from the XML have no container
   * to be resolved against.
   */
  @NonNull
  public static ActivityCostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot false even when attaching, so the call returns the layout's own root
    // rather than the parent, and that root is what bind needs. The parent, when given, only
    // supplies layout params at this point.
    View root = inflater.inflate(R.layout.activity_cost_detail, parent, false);
    // Attaching is done by hand afterwards. This requires a non-null parent whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCostDetailBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. After a break it still names the view that was missing, which
    // the message after the block relies on.
    int id;
    // The labelled block serves as an early exit. Each failed lookup breaks out to the throw
    // below, while full success returns from inside the block.
    missingId: {
      id = R.id.border;
      // findChildViewById searches the views beneath rootView, not rootView itself. It returns
      // null rather than throwing when the id is absent.
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.lay_cost_detail_by_goods_price;
      LinearLayout layCostDetailByGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (layCostDetailByGoodsPrice == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      // The include is first fetched as a plain View, so that a missing toolbar is reported like
      // any other id before it is wrapped.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarSubBinding binding_layoutToolbar = LayoutToolbarSubBinding.bind(layoutToolbar);

      id = R.id.line_cost_detail_by_goods_price;
      View lineCostDetailByGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (lineCostDetailByGoodsPrice == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_additional;
      TextView tvwCostDetailAdditional = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailAdditional == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_base;
      TextView tvwCostDetailBase = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailBase == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_by_contract;
      TextView tvwCostDetailByContract = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailByContract == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_by_day_of_week;
      TextView tvwCostDetailByDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailByDayOfWeek == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_by_extra;
      TextView tvwCostDetailByExtra = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailByExtra == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_by_goods_price;
      TextView tvwCostDetailByGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailByGoodsPrice == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_by_pickup;
      TextView tvwCostDetailByPickup = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailByPickup == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_by_time;
      TextView tvwCostDetailByTime = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailByTime == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_by_weather;
      TextView tvwCostDetailByWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailByWeather == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_surcharge;
      TextView tvwCostDetailSurcharge = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailSurcharge == null) {
        break missingId;
      }

      id = R.id.tvw_cost_detail_total;
      TextView tvwCostDetailTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvwCostDetailTotal == null) {
        break missingId;
      }

      id = R.id.tvw_extra_cost_memo;
      TextView tvwExtraCostMemo = ViewBindings.findChildViewById(rootView, id);
      if (tvwExtraCostMemo == null) {
        break missingId;
      }

      id = R.id.tvw_shop_cost_memo;
      TextView tvwShopCostMemo = ViewBindings.findChildViewById(rootView, id);
      if (tvwShopCostMemo == null) {
        break missingId;
      }

      // Reached only when all 17 lookups found a view. The cast throws ClassCastException if the
      // layout root is not a LinearLayout, because none of the checks above tests the root's type.
      return new ActivityCostDetailBinding((LinearLayout) rootView, border,
          layCostDetailByGoodsPrice, binding_layoutToolbar, lineCostDetailByGoodsPrice,
          tvwCostDetailAdditional, tvwCostDetailBase, tvwCostDetailByContract,
          tvwCostDetailByDayOfWeek, tvwCostDetailByExtra, tvwCostDetailByGoodsPrice,
          tvwCostDetailByPickup, tvwCostDetailByTime, tvwCostDetailByWeather,
          tvwCostDetailSurcharge, tvwCostDetailTotal, tvwExtraCostMemo, tvwShopCostMemo);
    }
    // Turns the failed id into its full resource name, so a missing tvw_cost_detail_total yields a
    // message ending in ":id/tvw_cost_detail_total". The order of checks decides which id is
    // reported: with both border and tvw_shop_cost_memo absent, only border is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
