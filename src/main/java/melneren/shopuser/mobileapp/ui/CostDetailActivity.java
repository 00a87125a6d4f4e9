/*
 * Shows the fee breakdown of one order. onCreate reads the order id from the intent and requests
 * ORDER_COST_DETAIL. The reply returns through onRecvControllerEvent and handleJsonEvent to
 * bindCostDetail, which writes formatted amounts from OrderCostDetail.result into the layout. A
 * boolean resource decides whether the goods-price surcharge is shown and counted. When
 * shop_request_option is set, only the total and the shop memo are filled.
 */
package melneren.shopuser.mobileapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.object.OrderCostDetail;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.tsutility.TsUtil;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

public class CostDetailActivity extends BaseActivity implements View.OnClickListener {

    private void setupToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar bar = getSupportActionBar();
        if(bar == null)
            return;

        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);

        //타이틀
        TextView titleText = myToolbar.findViewById(R.id.toolbar_title);
        titleText.setText(R.string.title_activity_cost_detail);
        //백버튼
        myToolbar.findViewById(R.id.toolbar_btn_back).setOnClickListener(this);

        // The skin value from the shared app document picks the tint for the back arrow.
        int skin = getAppCore().getAppDoc().mSkin;
        AppCompatImageView imageview = findViewById(R.id.view_btn_back);
        ProjectColor.setButtonTint(this, imageview, skin);

    }

    private void handleJsonEvent(IAppNotify.APP_NOTIFY event, Object payload) {
        if(payload != null) {
            ProtocolHttpRest protocolHttpRest = (ProtocolHttpRest) payload;

            switch (protocolHttpRest.getProcName()) {
                case ORDER_COST_DETAIL:
                    bindCostDetail();
                    break;
            }
        }
    }

    public final void bindCostDetail() {
        OrderCostDetail cost = OrderCostDetail.result;
        // With no result, the screen closes instead of showing unfilled amounts.
        if(cost == null) {
            finish();
            return;
        }

        // When false, the goods-price rows are hidden and goods_price_extra_cost is left out of
        // the surcharge total below.
        boolean useGoodsPriceExtraCost = getResources().getBoolean(R.bool.use_goods_price_extra_cost);
        if(!useGoodsPriceExtraCost) {
            findViewById(R.id.line_cost_detail_by_goods_price).setVisibility(View.GONE);
            findViewById(R.id.lay_cost_detail_by_goods_price).setVisibility(View.GONE);
        }

        // Example: extra 1000, weekday 500, time 0, weather 300, pickup 0 and other 200 sum to
        // 2000. Goods-price cost is added below only when enabled.
        int totalExtraCost = cost.extra_cost + cost.weekday_extra_cost + cost.time_extra_cost
                + cost.weather_extra_cost + cost.pickup_extra_cost + cost.something_extra_cost;
        if(useGoodsPriceExtraCost) {
            totalExtraCost += cost.goods_price_extra_cost;
        }

        // Area added cost
        final String addedCostStr;
        final String surchargeStr;

        // The area part is appended in brackets only when non-zero. For example, added 3000 with
        // area 500 gives formatted 3000 followed by "(+" formatted 500 ")".
        if(cost.area_added_cost != 0) {
            addedCostStr = TsUtil.formatMoney(cost.added_cost) + "(+" + TsUtil.formatMoney(cost.area_added_cost) + ")";
        } else {
            addedCostStr = TsUtil.formatMoney((cost.added_cost));
        }

        // area_extra_cost is shown beside the surcharge total, not added into it.
        if (cost.area_extra_cost != 0) {
            surchargeStr = TsUtil.formatMoney(totalExtraCost) + "(+" + TsUtil.formatMoney(cost.area_extra_cost) + ")";
        } else {
            surchargeStr = TsUtil.formatMoney(totalExtraCost);
        }

        ((TextView)findViewById(R.id.tvw_cost_detail_total)).setText(TsUtil.formatMoney(cost.shop_cost + cost.margin_cost));
        // Detailed rows are filled only when shop_request_option is false. The total above,
        // shop_cost plus margin_cost, and the memo below are filled either way.
        if(!cost.shop_request_option) {
            ((TextView)findViewById(R.id.tvw_cost_detail_base)).setText(TsUtil.formatMoney(cost.basic_cost + cost.margin_cost));
            ((TextView)findViewById(R.id.tvw_cost_detail_additional)).setText(addedCostStr);
            ((TextView)findViewById(R.id.tvw_cost_detail_surcharge)).setText(surchargeStr);
            ((TextView)findViewById(R.id.tvw_cost_detail_by_contract)).setText(TsUtil.formatMoney(cost.extra_cost));
            ((TextView)findViewById(R.id.tvw_cost_detail_by_day_of_week)).setText(TsUtil.formatMoney(cost.weekday_extra_cost));
            ((TextView)findViewById(R.id.tvw_cost_detail_by_time)).setText(TsUtil.formatMoney(cost.time_extra_cost));
            ((TextView)findViewById(R.id.tvw_cost_detail_by_weather)).setText(TsUtil.formatMoney(cost.weather_extra_cost));
            ((TextView)findViewById(R.id.tvw_cost_detail_by_pickup)).setText(TsUtil.formatMoney(cost.pickup_extra_cost));
            if(useGoodsPriceExtraCost) {
                ((TextView)findViewById(R.id.tvw_cost_detail_by_goods_price)).setText(TsUtil.formatMoney(cost.goods_price_extra_cost));
            }
            ((TextView)findViewById(R.id.tvw_cost_detail_by_extra)).setText(TsUtil.formatMoney(cost.something_extra_cost));

            final String extraCostMemo = cost.something_extra_cost_memo;
            // 추가금액(기타할증) 사유
            if(extraCostMemo != null && !extraCostMemo.isEmpty()) {
                final TextView tvwExtraCostMemo = findViewById(R.id.tvw_extra_cost_memo);
                tvwExtraCostMemo.setText(extraCostMemo);
                tvwExtraCostMemo.setVisibility(View.VISIBLE);
            }
        }

        // 가맹점 요금 메모
        ((TextView)findViewById(R.id.tvw_shop_cost_memo)).setText(cost.shop_cost_memo);
    }

    public final void requestCostDetail(long orderId) {
        // An id of 0 sends no request, so bindCostDetail never runs and the screen stays unfilled.
        if(orderId == 0) {
            return;
        }

        String args[] = new String[1];
        // A single key=value argument, for example order 42 gives "order_id=42".
        args[0] = "order_id=" + orderId;

        getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.ORDER_COST_DETAIL, null, args, null, false, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
            case R.id.toolbar_btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_detail);

        setupToolbar();

        // A missing extra yields 0, which requestCostDetail ignores.
        long orderId = getIntent().getLongExtra(getString(R.string.key_order_id), 0);
        requestCostDetail(orderId);
    }

    @Override
    public void onRecvControllerEvent(IAppNotify.APP_NOTIFY event, Object payload) {
        // Events that arrive while the app core is missing, the app is exiting, or this screen is
        // hidden go straight to the base class.
        if (getAppCore() == null
                || getAppCore().isAppExit()
                || !isActivityVisible()) {
            super.onRecvControllerEvent(event, payload);
            return;
        }

        switch(event) {
            case WEB_RECV_JSON:
                handleJsonEvent(event, payload);
                break;

            default:
                super.onRecvControllerEvent(event, payload);
                break;
        }
    }
}
