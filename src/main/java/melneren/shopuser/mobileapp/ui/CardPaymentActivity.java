/*
 * Takes every pending card-payment result off AppDoc's queue during onCreate and keeps them in two
 * lists in the same order: payResults holds the result objects and rows holds the two text lines
 * shown for each. A SimpleAdapter shows rows in the list view. The OK button calls confirmResults,
 * which deletes each held result from CardPayResultLog by its req_nid and then finishes. The
 * toolbar's back button finishes without deleting anything.
 */
package melneren.shopuser.mobileapp.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.databinding.LayoutToolbarSubBinding;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayResult;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;
import melneren.shopuser.mobileapp.ui.card.result.CardPayResultLog;

/**
 * 카드 결제 결과 확인. MainActivity opens it when the pay log holds results (failed_card_pay). It
 * takes the pending results off AppDoc's queue and lists them; confirm deletes them from the pay
 * log, so they are not asked about again, and closes.
 */
public class CardPaymentActivity extends BaseActivity {

    /**
     * Results popped in onCreate. Once popped they are no longer on AppDoc's queue; only
     * confirmResults deletes them from the pay log.
     */
    public ArrayList<ObjOrderCardPayResult> payResults = new ArrayList<>();
    /**
     * Row i describes payResults element i; its "head" and "body" keys match the adapter's from
     * array.
     */
    public ArrayList<HashMap<String, String>> rows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);

        // When this check fails, onCreate stops here, so the toolbar, the list and the OK button
        // are never set up.
        if (!checkAppLife()) {
            checkAppErrorExit();
            return;
        }

        LayoutToolbarSubBinding toolbar = LayoutToolbarSubBinding.bind(findViewById(R.id.toolbar));
        toolbar.toolbarTitle.setText(R.string.title_activity_card_payment);
        toolbar.toolbarBtnBack.setOnClickListener(v -> finish());
        ProjectColor.setButtonTint(this, toolbar.viewBtnBack, getAppCore().getAppDoc().mSkin);

        ObjOrderCardPayResult result;
        // The loop ends at the first null pop. An empty queue leaves both lists empty, and OK then
        // deletes nothing.
        while ((result = getAppCore().getAppDoc().popOrderCardPayResult()) != null) {
            payResults.add(result);

            HashMap<String, String> row = new HashMap<>();
            // The order line is filled from order_id and pay_type_name; the next line is filled
            // from pay_amount and res_approval_num.
            row.put("head", String.format(getString(R.string.text_card_pay_order), result.order_id, result.pay_type_name));
            row.put("body", String.format(getString(R.string.text_card_pay_amount), result.pay_amount, result.res_approval_num));
            rows.add(row);
        }

        ListView listView = findViewById(R.id.lvw_card_pay);
        // simple_list_item_2 puts "head" in text1 and "body" in text2.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"head", "body"}, new int[]{android.R.id.text1, android.R.id.text2}));

        findViewById(R.id.btn_ok).setOnClickListener(v -> confirmResults());
    }

    public final void confirmResults() {
        for (ObjOrderCardPayResult result : payResults) {
            CardPayResultLog.deleteCardPayResult(this, result.req_nid);
        }
        // Emptied before finish, so a second tap before the screen closes deletes nothing again.
        payResults.clear();
        finish();
    }
}
