/*
 * Robolectric tests of AppCore and AppDoc, run against the fake servers of AppTestSupport. Each
 * test drives the AppCore obtained with a SetupActivity that is built but not created.
 * loginAndOpen fetches the REST address and logs in, and only then runs the screen's setup.
 * Replies are caught by Recorder handlers, which also read a chosen field as each message arrives,
 * so a test can see what was stored before the message was posted. The tests cover reply routing,
 * alert buttons, the notice queue, the quick menu and host mapping.
 */
package melneren.shopuser.mobileapp;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leinardi.android.speeddial.SpeedDialActionItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.appmain.AppDoc;
import melneren.shopuser.mobileapp.custom.CustomDialog;
import melneren.shopuser.mobileapp.custom.CustomDialogListener;
import melneren.shopuser.mobileapp.event.IAppNotify.APP_NOTIFY;
import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjMessageData;
import melneren.shopuser.mobileapp.object.ObjShopCashAmount;
import melneren.shopuser.mobileapp.object.OrderCostDetail;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest.HTTP;
import melneren.shopuser.mobileapp.service.BackgroundService;
import melneren.shopuser.mobileapp.tsutility.TsUtil;
import melneren.shopuser.mobileapp.ui.SetupActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** AppCore's REST delivery rules, its alert buttons, AppDoc's notice queue and quick menu, the host setting. */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest extends AppTestSupport {
    /**
     * Passed as the address for WEB_ADDRESS_GET. With the host property cleared, mapHost returns a
     * URL on this host unchanged.
     */
    private static final String FIXED_HOST = "https://app.service.example/";

    /**
     * Built in openCore without being created. Only loginAndOpen runs its setup, after login.
     */
    private ActivityController<SetupActivity> screen;
    /**
     * Set only by the service test; stopService destroys it when it is set.
     */
    private ServiceController<BackgroundService> service;
    private AppCore core;
    private AppDoc doc;
    private CustomDialog dialog;
    /**
     * Each alert callback adds its name and whether the dialog was still showing, for example "ok
     * false".
     */
    private final List<String> calls = new ArrayList<>();

    /** A main-looper Handler that keeps each message and what the snapshot read when it arrived. */
    private static class Recorder extends Handler {
        final List<Message> messages = new ArrayList<>();
        /**
         * Parallel to messages: entry i is the snapshot read when message i was handled.
         */
        final List<Object> seen = new ArrayList<>();
        Supplier<Object> snapshot;

        Recorder(Supplier<Object> snapshot) {
            super(Looper.getMainLooper());
            this.snapshot = snapshot;
        }

        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a Message once handleMessage returns, so a copy is kept.
            messages.add(Message.obtain(msg));
            // The snapshot is read on delivery, so it shows what the code had stored before it
            // posted the message.
            seen.add(snapshot.get());
        }
    }

    @Before
    public void openCore() {
        screen = Robolectric.buildActivity(SetupActivity.class);
        core = AppCore.obtainInstance(screen.get());
        doc = core.getAppDoc();
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /**
     * Sends a request that names h as its handler and waits until h holds at least one message.
     * params are name=value strings.
     */
    private Recorder request(HTTP proc, String[] url, Supplier<Object> target, String... params) {
        Recorder h = new Recorder(target);
        core.onRequestJsonData(proc, url, params, null, false, h);
        waitFor(proc.name(), () -> !h.messages.isEmpty());
        return h;
    }

    /**
     * Checks that exactly one message came, with what set to the notice's ordinal and arg1 set to
     * the request's ordinal.
     */
    private static Message only(Recorder h, APP_NOTIFY what, HTTP proc) {
        assertEquals(1, h.messages.size());
        Message msg = h.messages.get(0);
        assertEquals(what.ordinal(), msg.what);
        assertEquals(proc.ordinal(), msg.arg1);
        return msg;
    }

    /** Resolves the REST address through the code's fixed host, logs in as shop1 and opens the screen. */
    private SetupActivity loginAndOpen() {
        request(HTTP.WEB_ADDRESS_GET, new String[]{FIXED_HOST}, () -> null);
        request(HTTP.SHOPUSER_LOGIN, null, () -> null, "login_id=shop1", "login_pw=1234");
        // setup() runs only now, after the address and login replies have arrived.
        return screen.setup().get();
    }

    @Test
    public void handlerGetsOneMessageAfterTheTargetIsSet() {
        // The snapshot reads the REST server when the reply arrives, and it must already equal the
        // fake server's URL.
        Recorder address = request(HTTP.WEB_ADDRESS_GET, new String[]{FIXED_HOST}, core::getRetroServer);
        only(address, APP_NOTIFY.WEB_RECV_JSON, HTTP.WEB_ADDRESS_GET);
        assertEquals(servers.restUrl(), address.seen.get(0));

        // No session key yet: the server's failure text travels as obj and the target is reset.
        doc.mShopCashAmount = new ObjShopCashAmount();
        // mShopCashAmount is made non-null first, so a null seen on delivery proves that the
        // failure reset it.
        Recorder denied = request(HTTP.SHOP_CASH_AMOUNT_GET, null, () -> doc.mShopCashAmount);
        assertEquals("로그인 정보가 유효하지 않습니다. 다시 로그인해 주십시오.",
                only(denied, APP_NOTIFY.WEB_RECV_FAIL, HTTP.SHOP_CASH_AMOUNT_GET).obj);
        assertNull(denied.seen.get(0));

        // The login info must already be stored when the reply arrives. shop1 is shop 101 on the
        // fake server.
        Recorder login = request(HTTP.SHOPUSER_LOGIN, null, () -> doc.mLoginInfoHttp, "login_id=shop1", "login_pw=1234");
        only(login, APP_NOTIFY.WEB_RECV_JSON, HTTP.SHOPUSER_LOGIN);
        assertEquals(101, ((ObjLoginInfoHttp) login.seen.get(0)).shop_key);

        Recorder cash = request(HTTP.SHOP_CASH_AMOUNT_GET, null, () -> doc.mShopCashAmount);
        only(cash, APP_NOTIFY.WEB_RECV_JSON, HTTP.SHOP_CASH_AMOUNT_GET);
        // The amount must match what the fake server holds for shop 101.
        assertEquals(servers.rest.shopCashAmount(101), ((ObjShopCashAmount) cash.seen.get(0)).shop_cash_amount);
    }

    @Test
    public void withoutHandlerTheCurrentActivityGetsTheProtocol() {
        SetupActivity activity = loginAndOpen();
        Recorder events = new Recorder(() -> OrderCostDetail.result);
        // With a null handler, replies go to the current activity's controllerHandler, which is a
        // Recorder here.
        activity.controllerHandler = events;

        // The field is non-null beforehand, so the later null shows that the failure cleared it.
        OrderCostDetail.result = new OrderCostDetail();
        core.onRequestJsonData(HTTP.ORDER_COST_DETAIL, null, new String[]{"order_id=1"}, null, false, null);
        waitFor("failure", () -> events.messages.size() == 1);
        // Here obj is the ProtocolHttpRest itself, not the failure text that a passed-in handler
        // receives.
        ProtocolHttpRest failed = (ProtocolHttpRest) events.messages.get(0).obj;
        assertEquals(APP_NOTIFY.WEB_RECV_FAIL.ordinal(), events.messages.get(0).what);
        assertEquals(HTTP.ORDER_COST_DETAIL, failed.getProcName());
        assertEquals("요금 정보가 없습니다.", failed.getBodyMsg());
        assertNull(events.seen.get(0));

        // Order 9001 has cost details on the fake server, so this request succeeds and stores 4500
        // before posting.
        core.onRequestJsonData(HTTP.ORDER_COST_DETAIL, null, new String[]{"order_id=9001"}, null, false, null);
        waitFor("reply", () -> events.messages.size() == 2);
        assertEquals(APP_NOTIFY.WEB_RECV_JSON.ordinal(), events.messages.get(1).what);
        assertEquals(HTTP.ORDER_COST_DETAIL, ((ProtocolHttpRest) events.messages.get(1).obj).getProcName());
        assertEquals(4500, ((OrderCostDetail) events.seen.get(1)).shop_cost);
    }

    @Test
    public void serviceRequestReplyGoesToTheService() {
        SetupActivity activity = loginAndOpen();
        // The service is created only after login and the screen are up.
        service = Robolectric.buildService(BackgroundService.class).create();
        Recorder events = new Recorder(() -> null);
        activity.controllerHandler = events;

        // The service consumes SYSTEM_MESSAGE_TO_CLIENT itself: it shows the message on the current screen.
        core.onServiceRequestJsonData(HTTP.SYSTEM_MESSAGE_TO_CLIENT, null, new String[]{"nid=1", "job_type=0"}, null, false, null);
        // Waits for the service's dialog on the current screen, which carries the message text
        // from the server.
        waitFor("system message", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && "새 공지사항을 확인해 주십시오.".equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_message))));
        // None of the activity's messages may be the SYSTEM_MESSAGE_TO_CLIENT reply. The loop also
        // passes when no message came at all.
        for (Message msg : events.messages) {
            assertFalse(msg.obj instanceof ProtocolHttpRest
                    && ((ProtocolHttpRest) msg.obj).getProcName() == HTTP.SYSTEM_MESSAGE_TO_CLIENT);
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Opens an alert with the given labels and a listener that records each call, then keeps the
     * newest dialog, which must be showing.
     */
    private void alert(SetupActivity activity, String okButton, String centerButton, String cancelButton) {
        core.onOpenAlert(activity, "제목", "내용", okButton, centerButton, cancelButton, new CustomDialogListener() {
            @Override
            public void onOkClickListener() {
                calls.add("ok " + dialog.isShowing());
            }

            @Override
            public void onCancelClickListener() {
                calls.add("cancel " + dialog.isShowing());
            }

            @Override
            public void onCenterClickListener() {
                calls.add("center " + dialog.isShowing());
            }
        }, null, false);
        dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    private View button(int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void alertButtonsDismissThenCallTheirListener() {
        SetupActivity activity = loginAndOpen();
        alert(activity, "닫기", "보류", "재연결");
        // The okButton label appears on the negative view and the cancelButton label on the
        // positive view, with the negative view placed before the positive one in the row.
        assertEquals("닫기", text(button(R.id.core_dialog_btn_negative)));
        assertEquals("재연결", text(button(R.id.core_dialog_btn_positive)));
        ViewGroup row = (ViewGroup) button(R.id.core_dialog_btn_positive).getParent();
        assertTrue(row.indexOfChild(button(R.id.core_dialog_btn_negative)) < row.indexOfChild(button(R.id.core_dialog_btn_positive)));
        // Positive calls onOk, negative calls onCancel and neutral calls onCenter. Each records
        // false, so every button dismisses the dialog before calling its listener.
        button(R.id.core_dialog_btn_positive).performClick();
        alert(activity, "닫기", "보류", "재연결");
        button(R.id.core_dialog_btn_negative).performClick();
        alert(activity, "닫기", "보류", "재연결");
        button(R.id.core_dialog_btn_neutral).performClick();
        assertEquals(List.of("ok false", "cancel false", "center false"), calls);

        // With no labels, only the positive view shows, labelled with the app's ok text.
        alert(activity, null, null, null);
        assertEquals(View.GONE, button(R.id.core_dialog_btn_negative).getVisibility());
        assertEquals(View.GONE, button(R.id.core_dialog_btn_neutral).getVisibility());
        assertEquals(activity.getString(R.string.ok), text(button(R.id.core_dialog_btn_positive)));
        // Dismissing without a button calls no listener, so the three recorded calls stay three.
        dialog.dismiss();
        assertEquals(3, calls.size());
        alert(activity, null, null, null);
        // The lone positive button still calls onOk.
        button(R.id.core_dialog_btn_positive).performClick();
        assertEquals("ok false", calls.get(3));
    }

    private static String count(SetupActivity activity) {
        // notice_count reads "shown/total", for example "1/2" on the first of two notices.
        return text(activity.noticeDialog.findViewById(R.id.notice_count));
    }

    private void pushNotices(long... ids) {
        // Each id is queued in AppDoc as a notice-board message.
        for (long id : ids) doc.pushNoticeBoardData(new ObjMessageData(ObjMessageData.TYPE.NOTICE_BOARD.ordinal(), id));
    }

    @Test
    public void noticeBatchCountsFollowTheQueue() {
        SetupActivity activity = loginAndOpen();
        pushNotices(1, 2);
        // Returns true when notices are queued, and the first dialog appears shortly after.
        assertTrue(activity.checkNoticeBoard(false));
        waitFor("first notice", () -> activity.noticeDialog != null);
        assertEquals("1/2", count(activity));
        activity.noticeDialog.findViewById(R.id.btn_ok).performClick();
        waitFor("second notice", () -> activity.noticeDialog != null);
        assertEquals("2/2", count(activity));
        // A notice leaves the queue when it is shown, so the queue is already empty while the
        // second notice is on screen.
        assertFalse(doc.isHaveNoticeBoardData());
        activity.noticeDialog.findViewById(R.id.btn_ok).performClick();
        // Both counters return to zero after the last OK.
        assertEquals(0, activity.noticeShownCount + activity.noticeTotalCount);
        // Both ids are reported as read for shop 101, and both end up in the notice list.
        waitFor("read reports", () -> servers.rest.readNotices(101).size() == 2);
        assertEquals(2, doc.mNoticeList.getList().size());

        // Cancel drops what is still queued and ends the batch.
        pushNotices(1, 2);
        activity.checkNoticeBoard(false);
        waitFor("notice", () -> activity.noticeDialog != null);
        assertEquals("1/2", count(activity));
        // Cancel on the first notice empties the queue, and the second notice is never shown.
        activity.noticeDialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(doc.isHaveNoticeBoardData());
        assertEquals(0, doc.getNoticeBoardCount());
        assertEquals(0, activity.noticeShownCount + activity.noticeTotalCount);
    }

    @Test
    public void quickMenuBitsBuildTheSpeedDial() {
        doc.mLoginInfoHttp = new ObjLoginInfoHttp();   // WITHDRAW_ABLE 0x04, IS_USE_SHOP_CASH_POINT_WITHDRAW 0x80
        doc.mLoginInfoHttp.company_config_flag = 0x04;
        doc.mLoginInfoHttp.company_shop_config_flag = 0x80;
        Set<Integer> ids = new HashSet<>();
        // Every key of the quick-menu list is tried. With these flags, setMenuItem builds the
        // quick-menu button first and the chosen menu second.
        for (int key = 0; key < doc.mDlgSelListQuickMenu.getList().size(); key++) {
            doc.mQuickMenu = TsUtil.getQuickMenuFlag(key);
            doc.setMenuItem();
            assertEquals(2, doc.mMenuList.size());
            assertEquals(R.id.fab_menu_quick_menu, doc.mMenuList.get(0).getId());
            SpeedDialActionItem item = doc.mMenuList.get(1);
            // The chosen item's label is the list entry's text, and that entry is marked with
            // TRUE.
            assertEquals(doc.mDlgSelListQuickMenu.getObject(key).value, item.getLabel(screen.get()));
            assertEquals(Boolean.TRUE, doc.mDlgSelListQuickMenu.getObject(key).obj);
            ids.add(item.getId());
        }
        // Together the keys must yield exactly these nine menu ids.
        assertEquals(Set.of(R.id.fab_menu_payment_transfer, R.id.fab_menu_tongjang_list, R.id.fab_menu_misu_list,
                R.id.fab_menu_message_list, R.id.fab_menu_message, R.id.fab_menu_notice, R.id.fab_menu_charg_cash_point,
                R.id.fab_menu_shop, R.id.fab_menu_setting), ids);

        // Payment transfer needs both the company's and the shop's withdraw flags.
        doc.mQuickMenu = TsUtil.getQuickMenuFlag(doc.mObjPaymentTransfer.key);
        // Without the shop's withdraw bit, only the quick-menu button remains.
        doc.mLoginInfoHttp.company_shop_config_flag = 0;
        doc.setMenuItem();
        assertEquals(1, doc.mMenuList.size());
        doc.mLoginInfoHttp.company_shop_config_flag = 0x80;
        // The same happens without the company's withdraw bit.
        doc.mLoginInfoHttp.company_config_flag = 0;
        doc.setMenuItem();
        assertEquals(1, doc.mMenuList.size());

        // The chosen menu is kept and read back when the app starts again.
        core.getDevice().writeQuickMenu(TsUtil.getQuickMenuFlag(2));
        // A new AppCore built after the release must read the stored menu back.
        AppCore.releaseInstance();
        assertEquals(TsUtil.getQuickMenuFlag(2), AppCore.obtainInstance(screen.get()).getAppDoc().mQuickMenu);
    }

    @Test
    public void hostSettingPointsTheFixedHostsHere() {
        // The property is a list of comma-separated host=url pairs. Here the fallback host points
        // at the fake server and the fixed host at port 1 on this machine.
        System.setProperty(ProtocolHttpRest.HOSTS_PROPERTY, "app.service.example=http://127.0.0.1:1,app.fallback.example=" + servers.restUrl());
        // A request sent to the fallback host must reach the fake server through the mapping.
        Recorder address = request(HTTP.WEB_ADDRESS_GET, new String[]{"https://app.fallback.example/"}, core::getRetroServer);
        only(address, APP_NOTIFY.WEB_RECV_JSON, HTTP.WEB_ADDRESS_GET);
        assertEquals(servers.restUrl(), address.seen.get(0));

        System.clearProperty(ProtocolHttpRest.HOSTS_PROPERTY);
        // With the property cleared, a URL on the fixed host is returned exactly as given.
        assertEquals(FIXED_HOST + "WEB_ADDRESS_GET", ProtocolHttpRest.mapHost(FIXED_HOST + "WEB_ADDRESS_GET"));
    }
}
