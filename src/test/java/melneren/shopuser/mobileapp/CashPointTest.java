/*
 * Robolectric tests of the point cash-out request screen, the point charge screen and its two card
 * charge paths, run against the REST server held in servers.rest. Each test first logs shop1 in
 * through loggedIn(), which also loads the operating state into the shared AppDoc, because the
 * charge screens read the card charge agency and config flags from it. The ChargeByKiccActivity
 * tests fill fields, choose list items with pick() and read each outcome from the newest dialog's
 * message through submit() and lastMessage(). The ChargeByPaysterActivity test checks the
 * WebView's settings, its page URL, its link handling and its JavaScript bridge.
 */
package melneren.shopuser.mobileapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.appmain.AppDoc;
import melneren.shopuser.mobileapp.custom.CustomRecyclerView;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.ui.CashPointRequestActivity;
import melneren.shopuser.mobileapp.ui.IntroActivity;
import melneren.shopuser.mobileapp.ui.fragment.CashPointRequestListFragment;
import melneren.shopuser.mobileapp.ui.point.ChargeByKiccActivity;
import melneren.shopuser.mobileapp.ui.point.ChargeByPaysterActivity;
import melneren.shopuser.mobileapp.ui.point.ChargePointActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CashPointTest extends AppTestSupport {

    /** Logs shop1 in and loads the operating state (MainActivity does this on a device). */
    private AppDoc loggedIn() {
        // Waits until IntroActivity has started its next screen, which marks a finished login;
        // that next screen is not run here.
        ActivityController<IntroActivity> intro = login("shop1", "1234");
        waitFor("main", () -> nextStarted(intro.get()) != null);
        AppDoc doc = AppCore.getInstance().getAppDoc();
        // A main-looper Handler delivers the reply on the main thread; the charge screens in these
        // tests read the card charge agency from mOperatingState.
        AppCore.getInstance().onRequestJsonData(ProtocolHttpRest.HTTP.SHOP_OPERATIONG_STATE_OBJ_LOAD, null, null, null, false, new Handler(Looper.getMainLooper()));
        waitFor("operating state", () -> doc.mOperatingState != null);
        return doc;
    }

    private static String lastMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown, when the newest one is dismissed, or when it has no
        // core_dialog_message view, so callers compare it with a literal through equals.
        TextView message = d != null && d.isShowing() ? d.findViewById(R.id.core_dialog_message) : null;
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void requestTabsAndListLoadWhenItsTabShows() {
        loggedIn();
        CashPointRequestActivity a = Robolectric.buildActivity(CashPointRequestActivity.class).setup().get();
        assertEquals("출금 신청", a.tabTitleViews[0].getText().toString());
        assertEquals("신청 내역", a.tabTitleViews[1].getText().toString());
        // The history fragment is taken from fragmentMap; its tab is not selected yet, so it has
        // not loaded and its empty view shows.
        CashPointRequestListFragment list = (CashPointRequestListFragment) a.fragmentMap.get(CashPointRequestActivity.SCREEN_MODE.CASH_POINT_LIST);
        // Only the first tab's fragment starts user-visible; the history list loads once its own
        // hint turns true.
        assertTrue(a.adapter.getItem(0).getUserVisibleHint());
        assertFalse(list.getUserVisibleHint());
        View empty = list.rootView.findViewById(R.id.lay_empty_recycler_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        a.tabLayout.getTabAt(1).select();
        assertTrue(list.getUserVisibleHint());
        CustomRecyclerView rv = list.recyclerView;
        // The server holds two requests for this shop; the first row is checked for its date, its
        // comma-grouped amount and its state text.
        waitFor("request rows", () -> rv.getChildCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        View row = rv.getChildAt(0);
        assertEquals("2024-05-02 10:12", ((TextView) row.findViewById(R.id.tvw_cash_point_req_date)).getText().toString());
        assertEquals("30,000원", ((TextView) row.findViewById(R.id.tvw_cash_point_req_amount)).getText().toString());
        assertEquals("처리완료", ((TextView) row.findViewById(R.id.tvw_cash_point_req_state)).getText().toString());
    }

    @Test
    public void chargePointOpensTheAgencysCardChargeWithTheAmount() {
        AppDoc doc = loggedIn();
        ChargePointActivity a = Robolectric.buildActivity(ChargePointActivity.class).setup().get();
        // Typing digits reformats the field with thousands separators, so 12000 reads back as
        // 12,000.
        a.binding.edtChargeAmount.setText("12000");
        assertEquals("12,000", a.binding.edtChargeAmount.getText().toString());
        assertEquals(View.VISIBLE, a.binding.layoutCardCharge.getVisibility());
        assertEquals(View.VISIBLE, a.binding.cardBody.getVisibility());

        a.binding.btnCardCharge.performClick();   // agency 1: the KICC form
        // The ChargeByKiccActivity form receives the amount exactly as the field shows it,
        // separators included.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChargeByKiccActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12,000", next.getStringExtra("PAYMENT AMOUNT"));

        // Changing the agency in the shared operating state is enough for the same activity to
        // open ChargeByPaysterActivity on the next click, and that page gets the amount with
        // separators removed.
        doc.mOperatingState.shop_card_charge_agency_cd = ChargePointActivity.AGENCY_PAYSTER;
        a.binding.btnCardCharge.performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChargeByPaysterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12000", next.getStringExtra("PAYMENT AMOUNT"));

        a.binding.btnClose.performClick();
        assertTrue(a.isFinishing());

        doc.mLoginInfoHttp.company_shop_config_flag |= 0x10;   // IS_HIDE_SHOP_CASH_CARD_CHARGE
        // A new activity is built after each flag change so its setup sees the new flags; idling
        // the main looper runs posted work before cardBody is checked.
        a = Robolectric.buildActivity(ChargePointActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.binding.cardBody.getVisibility());
        doc.mLoginInfoHttp.company_shop_config_flag &= ~0x10;
        // With the hide bit cleared again, isCardChargeEnabled of 0 hides the whole card charge
        // layout, not only its body.
        doc.mLoginInfoHttp.isCardChargeEnabled = 0;
        a = Robolectric.buildActivity(ChargePointActivity.class).setup().get();
        assertEquals(View.GONE, a.binding.layoutCardCharge.getVisibility());

        doc.mLoginInfoHttp.isCardChargeEnabled = 1;
        doc.mOperatingState = null;   // the charge agency is not known yet: no card form to open
        a = Robolectric.buildActivity(ChargePointActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // isShown is false when the button or any ancestor is not visible, so this holds whichever
        // of them is hidden.
        assertFalse(a.binding.btnCardCharge.isShown());
    }

    /**
     * Starts the form through getStartIntent, with the amount text passed as given.
     */
    private ChargeByKiccActivity openKicc(String amount) {
        return Robolectric.buildActivity(ChargeByKiccActivity.class,
                ChargeByKiccActivity.getStartIntent(RuntimeEnvironment.getApplication(), amount)).setup().get();
    }

    /**
     * Clicking the field opens a list dialog; the item is clicked on the newest dialog's ListView
     * with the adapter's own id, then the looper is idled so the choice reaches the field.
     */
    private static void pick(ChargeByKiccActivity a, int viewId, int position) {
        a.findViewById(viewId).performClick();
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lvw_item);
        lv.performItemClick(null, position, lv.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses OK and returns the message of the dialog left showing, or null; a failed check shows
     * a message box.
     */
    private static String submit(ChargeByKiccActivity a) {
        a.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lastMessage();
    }

    @Test
    public void kiccFormChecksInOrder() {
        loggedIn();
        // An amount of 900 is refused before any other field is checked.
        assertEquals("올바른 결제 금액을 입력 해 주십시오", submit(openKicc("900")));

        ChargeByKiccActivity a = openKicc("12000");
        assertEquals("12,000", a.productAmountEdit.getText().toString());
        // The name field is filled in from the logged-in shop.
        assertEquals("행복분식", a.userNameEdit.getText().toString());
        assertEquals("카드사를 선택 해 주십시오", submit(a));
        pick(a, R.id.tvw_req_card_cd, 1);
        assertEquals("국민카드", a.cardCodeView.getText().toString());
        assertEquals("올바른 카드번호를 입력 해 주십시오", submit(a));
        // Thirteen digits are refused and fourteen accepted; the dashes do not count as digits.
        a.cardNoEdit.setText("1234-5678-9012-3");
        assertEquals("올바른 카드번호를 입력 해 주십시오", submit(a));
        a.cardNoEdit.setText("1234-5678-9012-34");
        assertEquals("카드의 유효일자를 입력 해 주십시오", submit(a));
        a.expireMonthEdit.setText("12");
        // A one-digit year is refused; with 29 the expiry check passes.
        a.expireYearEdit.setText("2");
        assertEquals("카드의 유효일자를 입력 해 주십시오", submit(a));
        a.expireYearEdit.setText("29");
        assertEquals("비밀번호 앞 2자리를 입력 해 주십시오", submit(a));
        a.passwordEdit.setText("12");
        pick(a, R.id.tvw_req_user_type, 1);
        assertEquals("법인", a.userTypeView.getText().toString());
        // The last failure is the empty auth value, yet cardPayRequest already holds the earlier
        // fields: digits-only amount and card number, card code 02 and user type 1 from the picks,
        // and the expiry as year then month, 29 and 12 giving 2912.
        assertEquals("인증번호 값을 입력 해 주십시오", submit(a));
        assertEquals("12000", a.cardPayRequest.req_card_amt);
        assertEquals("02", a.cardPayRequest.req_card_cd);
        assertEquals("12345678901234", a.cardPayRequest.req_card_no);
        assertEquals("2912", a.cardPayRequest.req_expire_date);
        assertEquals("1", a.cardPayRequest.req_user_type);
    }

    private ChargeByKiccActivity filledKicc(String cardNo) {
        // Here the amount carries a separator; every field the form checks is filled, so OK goes
        // on to send the request.
        ChargeByKiccActivity a = openKicc("12,000");
        pick(a, R.id.tvw_req_card_cd, 0);
        pick(a, R.id.tvw_req_user_type, 0);
        a.cardNoEdit.setText(cardNo);
        a.expireMonthEdit.setText("12");
        a.expireYearEdit.setText("29");
        a.passwordEdit.setText("12");
        a.authValueEdit.setText("800101");
        return a;
    }

    @Test
    public void kiccChargeSavesThenPays() {
        loggedIn();
        // Sixteen digits pass the form and the server accepts the payment.
        ChargeByKiccActivity a = filledKicc("1234-5678-9012-3456");
        a.findViewById(R.id.btn_ok).performClick();
        waitFor("success message", () -> "카드 충전이 완료되었습니다.".equals(lastMessage()));
        // 62000 equals the 50000 that paysterPageAndItsBridge reads as the shop's cash, plus the
        // 12000 charged.
        assertEquals(62000, servers.rest.shopCashAmount(101));
        // The save request must be the very one logged before the payment request.
        assertEquals(servers.rest.requests().indexOf("PG_CARDPAY_REQUEST_KICC_OBJ_SVAE") + 1,
                servers.rest.requests().indexOf("PG_CARDPAY_REQUEST_KICC"));
        // Confirming the success box finishes the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        // a card number the PG refuses: its ret_msg is shown and the form stays
        a = filledKicc("12345678901234567");
        // Seventeen digits pass the form but the server refuses them; its ret_msg becomes the
        // message and the balance stays at 62000.
        a.findViewById(R.id.btn_ok).performClick();
        waitFor("failure message", () -> "카드번호가 올바르지 않습니다.".equals(lastMessage()));
        assertFalse(a.isFinishing());
        assertEquals(62000, servers.rest.shopCashAmount(101));
    }

    @Test
    public void paysterPageAndItsBridge() throws Exception {
        AppDoc doc = loggedIn();
        // getStartIntent is reached through Companion, and the amount is passed with a separator.
        Intent intent = ChargeByPaysterActivity.Companion.getStartIntent(RuntimeEnvironment.getApplication(), "12,000");
        ChargeByPaysterActivity a = Robolectric.buildActivity(ChargeByPaysterActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.wvw_view);
        // The WebView must refuse mixed HTTP content on the HTTPS payment page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The page URL carries the login key, login type 1, shop id 101 and the amount with the
        // separator removed.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://api.payment-host.example/pg/payster/?LoginKey=" + doc.mLoginInfoHttp.login_key
                + "&LoginType=1&ShopId=101&Amt=12000", url);

        // A card app's link opens the store, and the page stays where it is.
        String isp = "intent://pay#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, isp));
        assertEquals("market://search?q=pname:kvp.jjy.MispAndroid320", shadowOf(a).getNextStartedActivity().getDataString());

        // The page reaches the app through the JavaScript interface registered as Melneren.
        ChargeByPaysterActivity.JavascriptBridge bridge = (ChargeByPaysterActivity.JavascriptBridge) shadowOf(web).getJavascriptInterface("Melneren");
        // Asking for the cash amount finishes the activity and loads the balance into AppDoc, here
        // 50000.
        bridge.requestShopCashAmount();
        assertTrue(a.isFinishing());
        waitFor("cash amount", () -> doc.mShopCashAmount != null);
        assertEquals(50000, doc.mShopCashAmount.shop_cash_amount);

        // A second instance checks that closeActivity alone finishes it.
        a = Robolectric.buildActivity(ChargeByPaysterActivity.class, intent).setup().get();
        ((ChargeByPaysterActivity.JavascriptBridge) shadowOf((WebView) a.findViewById(R.id.wvw_view))
                .getJavascriptInterface("Melneren")).closeActivity();
        assertTrue(a.isFinishing());
    }
}
