/*
 * Robolectric tests of CostDetailActivity, which loads one order's cost breakdown from the server
 * by the order id in its intent and fills labeled fields. open() logs shop1 in, then starts the
 * screen with the id under the key_order_id string. Each loading test waits until the total leaves
 * its dash placeholder before reading fields. Orders 9001 and 9002 come from the server's data,
 * 9003 is added by its test, 0 sends no request and 9999 gets no result.
 */
package melneren.shopuser.mobileapp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import melneren.shopuser.mobileapp.object.OrderCostDetail;
import melneren.shopuser.mobileapp.ui.CostDetailActivity;
import melneren.shopuser.mobileapp.ui.IntroActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CostDetailTest extends AppTestSupport {

    private CostDetailActivity open(long orderId) {
        ActivityController<IntroActivity> intro = login("shop1", "1234");
        waitFor("main", () -> nextStarted(intro.get()) != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CostDetailActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.key_order_id), orderId);
        return Robolectric.buildActivity(CostDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void breakdownWithAreaAmountsGoodsPriceAndMemo() {
        CostDetailActivity a = open(9001);
        waitFor("cost detail", () -> !"-".equals(text(a, R.id.tvw_cost_detail_total)));
        assertEquals("5,000", text(a, R.id.tvw_cost_detail_total));
        assertEquals("4,000", text(a, R.id.tvw_cost_detail_base));
        assertEquals("500(+300)", text(a, R.id.tvw_cost_detail_additional));
        // contract 100 + weekday 100 + time 200 + other 100, plus goods price 100 (use_goods_price_extra_cost)
        assertEquals("600(+200)", text(a, R.id.tvw_cost_detail_surcharge));
        assertEquals("200", text(a, R.id.tvw_cost_detail_by_time));
        assertEquals("100", text(a, R.id.tvw_cost_detail_by_goods_price));
        // Both the goods-price row and the extra cost memo are visible here; 9002 and 9003 below
        // show the memo hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_cost_detail_by_goods_price).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvw_extra_cost_memo).getVisibility());
        assertEquals("우천 할증", text(a, R.id.tvw_extra_cost_memo));
        assertEquals("정상 요금", text(a, R.id.tvw_shop_cost_memo));
        assertEquals("요금 상세", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void shopRequestOptionShowsOnlyTotalAndMemo() {
        CostDetailActivity a = open(9002);
        waitFor("cost detail", () -> !"-".equals(text(a, R.id.tvw_cost_detail_total)));
        assertEquals("6,000", text(a, R.id.tvw_cost_detail_total));
        // This option fills only the total and the shop memo; the breakdown fields keep their
        // dash.
        assertEquals("가맹점 요청 요금", text(a, R.id.tvw_shop_cost_memo));
        assertEquals("-", text(a, R.id.tvw_cost_detail_base));
        assertEquals("-", text(a, R.id.tvw_cost_detail_surcharge));
        assertEquals(View.GONE, a.findViewById(R.id.tvw_extra_cost_memo).getVisibility());
    }

    @Test
    public void withoutAreaAmountsOrMemo() {
        // Order 9003 carries only added_cost and extra_cost, with no area amounts or memo, and is
        // appended to the first shop's order_cost_details.
        JsonObject c = new JsonObject();
        c.addProperty("order_id", 9003);
        c.addProperty("added_cost", 700);
        c.addProperty("extra_cost", 300);
        // The edit is made under the monitor of servers.rest, as every edit of its data in these
        // tests is.
        synchronized (servers.rest) {
            servers.rest.data().getAsJsonArray("shops").get(0).getAsJsonObject().getAsJsonArray("order_cost_details").add(c);
        }
        CostDetailActivity a = open(9003);
        waitFor("cost detail", () -> !"-".equals(text(a, R.id.tvw_cost_detail_total)));
        // Without area amounts the values show plain, 700 and 300, with no bracketed part.
        assertEquals("700", text(a, R.id.tvw_cost_detail_additional));
        assertEquals("300", text(a, R.id.tvw_cost_detail_surcharge));
        assertEquals(View.GONE, a.findViewById(R.id.tvw_extra_cost_memo).getVisibility());
    }

    @Test
    public void orderIdZeroSendsNothingAndNoResultClosesIt() {
        CostDetailActivity a = open(0);
        waitFor("a while", () -> true);
        // Order id 0 sends no ORDER_COST_DETAIL request and leaves the screen open.
        assertFalse(servers.rest.requests().contains("ORDER_COST_DETAIL"));
        assertFalse(a.isFinishing());

        Intent intent = new Intent(a, CostDetailActivity.class).putExtra(a.getString(R.string.key_order_id), 9999L);
        CostDetailActivity b = Robolectric.buildActivity(CostDetailActivity.class, intent).setup().get();
        // An id the server has no detail for closes the screen and leaves OrderCostDetail.result
        // null.
        waitFor("closed", b::isFinishing);
        assertNull(OrderCostDetail.result);
    }
}
