/*
 * Covers CardPayResultActivity: it reads the pay or cancel request left in AppDoc, opens a VAN app
 * chosen by the van id extra through an intent action, and turns the answer into an
 * ObjOrderCardPayResult that is queued in AppDoc and appended to CardPayResultLog. In these tests
 * ids 3, 7, 8 and 9 open the KICC, KIS, NICE and Smartro FreePay actions, and the request code
 * equals the id. KICC, FreePay and NICE answer through the activity result, while KIS answers by a
 * broadcast matched to the request by uuid. Each test logs in first so AppCore and AppDoc exist,
 * then fills the request by hand; the last test exercises the log's save, load and delete on their
 * own.
 */
package melneren.shopuser.mobileapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.appmain.AppDoc;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayApprovalList;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayRequestInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayResult;
import melneren.shopuser.mobileapp.ui.IntroActivity;
import melneren.shopuser.mobileapp.ui.card.CardPayResultActivity;
import melneren.shopuser.mobileapp.ui.card.result.CardPayResultLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardPayResultTest extends AppTestSupport {
    private final Context app = RuntimeEnvironment.getApplication();

    /** shop1 logged in, with an order's pay request (as the order screens leave it in AppDoc). */
    private AppDoc loggedInWithPayRequest() {
        // Waiting until MainActivity is started means login finished and AppCore holds the login.
        ActivityController<IntroActivity> intro = login("shop1", "1234");
        waitFor("main", () -> nextStarted(intro.get()) != null);
        AppDoc doc = AppCore.getInstance().getAppDoc();
        doc.mOrderCardPayRequestInfo = new ObjOrderCardPayRequestInfo();
        // Distinct values so each shows up traceably in the VAN intent and the result: 77 as
        // reqNid, 15000 as amount, and oid 31 as the KIS uuid 0000000031.
        doc.mOrderCardPayRequestInfo.req_nid = 77;
        doc.mOrderCardPayRequestInfo.order_id = 5001;
        doc.mOrderCardPayRequestInfo.pay_amount = 15000;
        doc.mOrderCardPayRequestInfo.oid = 31;
        doc.mOrderCardPayInfo = new ObjOrderCardPayInfo();
        doc.mOrderCardPayInfo.van_tid = "1047000001";
        return doc;
    }

    private ActivityController<CardPayResultActivity> launch(int van, boolean self, boolean cancel) {
        // Extras keyed by string resources: the van id, the self flag, the cancel flag, and an
        // installment of 3 that reaches KICC's intent.
        Intent intent = new Intent(app, CardPayResultActivity.class)
                .putExtra(app.getString(R.string.key_id), van)
                .putExtra(app.getString(R.string.key_type), self)
                .putExtra(app.getString(R.string.key_boolean), cancel)
                .putExtra(app.getString(R.string.key_installment), 3);
        return Robolectric.buildActivity(CardPayResultActivity.class, intent).setup();
    }

    private CardPayResultActivity start(int van, boolean self, boolean cancel) {
        return launch(van, self, cancel).get();
    }

    /** The KIS app's answer, which echoes the uuid of the request it answers (request 31: 0000000031). */
    private void kisAnswer(String uuid) {
        HashMap<String, String> result = new HashMap<>();
        result.put("uuid", uuid);
        result.put("outReplyCode", "0000");
        result.put("outAuthNo", "K100");
        result.put("outAuthDate", "20240510");
        result.put("outAuthTime", "101500");
        result.put("cardBinNo", "1234567812345678");
        // The broadcast carries the result map on the KIS result action; idling delivers it to the
        // activity's receiver.
        app.sendBroadcast(new Intent("co.kr.kisvan.konpay.result").putExtra("result", result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent vanRequest(CardPayResultActivity a, String action, int van) {
        // Consumes the next activity started for a result and checks its action and that the
        // request code is the van id.
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, sent.intent.getAction());
        assertEquals(van, sent.requestCode);
        return sent.intent;
    }

    @Test
    public void kiccAnswerIsLoggedAndQueued() {
        AppDoc doc = loggedInWithPayRequest();
        CardPayResultActivity a = start(3, true, false);
        Intent pay = vanRequest(a, "kr.co.kicc.payment.request", 3);
        assertEquals(15000, pay.getIntExtra("amount", 0));
        assertEquals(3, pay.getIntExtra("installment", 0));
        assertEquals(77L, pay.getLongExtra("reqNid", 0));
        assertEquals("1047000001", pay.getStringExtra("serialNo"));

        // KICC's answer: result code 0000 and a full card number, of which only the last four
        // digits are kept (…5678).
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, new Intent()
                .putExtra("result_code", "0000").putExtra("card_num", "1234567812345678").putExtra("approval_num", "A100"));
        assertTrue(a.isFinishing());
        // Popping removes the queued result, so later isHaveOrderCardPayResult checks start from
        // empty.
        ObjOrderCardPayResult queued = doc.popOrderCardPayResult();
        assertEquals(77, queued.req_nid);
        assertEquals("5678", queued.res_card_num);
        List<ObjOrderCardPayResult> log = CardPayResultLog.loadCardPayLog(app);
        assertEquals(1, log.size());
        assertEquals(3, log.get(0).m_van_id);
        assertEquals("A100", log.get(0).res_approval_num);
    }

    @Test
    public void kisAnswersByBroadcast() {
        AppDoc doc = loggedInWithPayRequest();
        CardPayResultActivity a = start(7, false, false);
        Intent pay = vanRequest(a, "co.kr.kisvan.konpay.request", 7);
        assertEquals("pay", pay.getStringExtra("mode"));
        assertEquals("1047000001", pay.getStringExtra("serialNo"));

        kisAnswer("0000000031");
        assertTrue(a.isFinishing());
        ObjOrderCardPayResult queued = doc.popOrderCardPayResult();
        // Auth date and time are joined without the century into 12 digits.
        assertEquals("240510101500", queued.res_approval_date);
        assertEquals("5678", queued.res_card_num);
        List<ObjOrderCardPayResult> log = CardPayResultLog.loadCardPayLog(app);
        assertEquals(7, log.get(0).m_van_id);
        assertEquals("K100", log.get(0).res_approval_num);

        // Another app's broadcast, not answering this request, is neither logged nor queued.
        a = start(7, false, false);
        kisAnswer("0000000099");
        assertFalse(doc.isHaveOrderCardPayResult());
        // The log still holds only the first payment.
        assertEquals(1, CardPayResultLog.loadCardPayLog(app).size());
    }

    @Test
    public void recreatedWhileTheVanAppIsInFrontDoesNotPayAgain() {
        AppDoc doc = loggedInWithPayRequest();
        ActivityController<CardPayResultActivity> c = launch(7, false, false);
        vanRequest(c.get(), "co.kr.kisvan.konpay.request", 7);
        // Cleared so that after recreate the peek shows only what the recreated activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        c.recreate();
        // The recreated activity does not open the VAN app again, yet the later broadcast still
        // reaches it and is queued and logged.
        assertNull(shadowOf(c.get()).peekNextStartedActivityForResult());
        kisAnswer("0000000031");
        assertEquals("K100", doc.popOrderCardPayResult().res_approval_num);
        assertEquals(7, CardPayResultLog.loadCardPayLog(app).get(0).m_van_id);
    }

    @Test
    public void freePayCancelAndNice() {
        AppDoc doc = loggedInWithPayRequest();
        // The cancel info supplies the approval number that FreePay gets in cancel mode.
        doc.mOrderCardPayCancelInfo = new ObjOrderCardPayApprovalList.Item();
        doc.mOrderCardPayCancelInfo.pay_request_amount = 15000;
        doc.mOrderCardPayCancelInfo.proc_result_approval_memo = "A100";
        CardPayResultActivity a = start(9, true, true);
        Intent cancel = vanRequest(a, "kr.co.smartro.freepay.request", 9);
        assertEquals("cancel", cancel.getStringExtra("mode"));
        assertEquals("A100", cancel.getStringExtra("approvalNo"));
        // FreePay is judged by the result data: result code 0 with result_code 0000 counts as a
        // completed cancel, and the activity reports RESULT_OK to its caller.
        shadowOf(a).receiveResult(cancel, 0, new Intent().putExtra("result_code", "0000").putExtra("tran_type", "cancel"));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("cancel", CardPayResultLog.loadCardPayLog(app).get(0).res_tran_type);
        assertEquals(9, doc.popOrderCardPayResult().res_van_id);

        a = start(8, true, false);
        Intent pay = vanRequest(a, "kr.co.nicevan.payment.request", 8);
        // NICE gets the van id as payType.
        assertEquals(8, pay.getIntExtra("payType", 0));
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, new Intent());
        assertTrue(a.isFinishing());
        assertFalse(doc.isHaveOrderCardPayResult());   // NICE's answer is not read back
    }

    @Test
    public void failedOrCancelledAnswersToast() {
        AppDoc doc = loggedInWithPayRequest();
        CardPayResultActivity a = start(3, true, false);
        // KICC cancelled without data shows the not-received toast with its code and closes.
        shadowOf(a).receiveResult(vanRequest(a, "kr.co.kicc.payment.request", 3), Activity.RESULT_CANCELED, null);
        assertEquals("카드 결제 결과를 받지 못했습니다. (002)", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        a = start(9, true, false);
        // FreePay with code 0 and no data counts as a user cancel: only a toast, no queue entry,
        // no log.
        shadowOf(a).receiveResult(vanRequest(a, "kr.co.smartro.freepay.request", 9), 0, null);
        assertEquals("카드 결제가 취소되었습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(doc.isHaveOrderCardPayResult());
        assertTrue(CardPayResultLog.loadCardPayLog(app).isEmpty());

        doc.mOrderCardPayRequestInfo = null;   // nothing to pay: no VAN app, closes
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        a = start(3, true, false);
        // With no request nothing is started for a result and the activity closes.
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        assertTrue(a.isFinishing());
    }

    @Test
    public void payLogSaveLoadDelete() {
        ObjOrderCardPayResult first = new ObjOrderCardPayResult();
        first.req_nid = 1;
        first.order_id = 10;
        first.pay_amount = 5000;
        first.res_card_name = "국민카드";
        ObjOrderCardPayResult second = new ObjOrderCardPayResult();
        second.req_nid = 2;
        second.res_result_cd = null;
        // Each save stores the result with its van id; a null result is refused with false.
        assertTrue(CardPayResultLog.saveCardPayResult(app, first, 3));
        assertTrue(CardPayResultLog.saveCardPayResult(app, second, 7));
        assertFalse(CardPayResultLog.saveCardPayResult(app, null, 3));

        // Entries load in save order, with the van id in m_van_id.
        List<ObjOrderCardPayResult> log = CardPayResultLog.loadCardPayLog(app);
        assertEquals(2, log.size());
        assertEquals(10, log.get(0).order_id);
        assertEquals(5000, log.get(0).pay_amount);
        assertEquals("국민카드", log.get(0).res_card_name);
        assertEquals(3, log.get(0).m_van_id);
        assertEquals("", log.get(1).res_result_cd);   // null answers are stored as ""

        // Deleting with 1 leaves only the second entry, req_nid 2.
        CardPayResultLog.deleteCardPayResult(app, 1);
        log = CardPayResultLog.loadCardPayLog(app);
        assertEquals(1, log.size());
        assertEquals(2, log.get(0).req_nid);
    }
}
