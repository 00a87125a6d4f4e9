/*
 * Robolectric tests that log in as shop1 (shop 101), open MainActivity from the intent the intro
 * screen starts, and check what its tabs, speed dial, menu grid, dialogs and the screens they open
 * show or do. Server-side data is edited through shop() and company() while holding the
 * servers.rest lock, and the sync server pushes changes to the BackgroundService that connect()
 * starts. Many tests depend on order: settings written before openMain() are what the first load
 * sees, while later edits need a push. Dialogs are found by their text, and clicks are followed by
 * a waitFor call.
 */
package melneren.shopuser.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialActionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.appmain.AppDoc;
import melneren.shopuser.mobileapp.object.ObjMenu;
import melneren.shopuser.mobileapp.object.ObjMenu.MENU_MODE;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayResult;
import melneren.shopuser.mobileapp.service.BackgroundService;
import melneren.shopuser.mobileapp.ui.CardPaymentActivity;
import melneren.shopuser.mobileapp.ui.CashMisuListActivity;
import melneren.shopuser.mobileapp.ui.CashPointRequestActivity;
import melneren.shopuser.mobileapp.ui.IntroActivity;
import melneren.shopuser.mobileapp.ui.MainActivity;
import melneren.shopuser.mobileapp.ui.MessageListActivity;
import melneren.shopuser.mobileapp.ui.MyCallMoneyListActivity;
import melneren.shopuser.mobileapp.ui.MyInfoActivity;
import melneren.shopuser.mobileapp.ui.NoticeListActivity;
import melneren.shopuser.mobileapp.ui.PhonenumInputActivity;
import melneren.shopuser.mobileapp.ui.SendMsgToCompanyActivity;
import melneren.shopuser.mobileapp.ui.SetupActivity;
import melneren.shopuser.mobileapp.ui.ShopCustomerListActivity;
import melneren.shopuser.mobileapp.ui.adminContactList.AdminContactListActivity;
import melneren.shopuser.mobileapp.ui.card.result.CardPayResultLog;
import melneren.shopuser.mobileapp.ui.fragment.MainMenuFragment;
import melneren.shopuser.mobileapp.ui.fragment.MainOrderListFragment;
import melneren.shopuser.mobileapp.ui.fragment.MainReportListFragment;
import melneren.shopuser.mobileapp.ui.point.ChargePointActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity and what it opens, after a real login of shop1 (shop 101) against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {
    /**
     * Used for SharedPreferences, ProjectDevice and AppDoc, and through shadowOf(app) to read the
     * activity and service intents the code under test started or stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BackgroundService> service;

    @After
    public void destroyService() {
        // Destroys the service after each test that started one, so no service from one test
        // carries into the next.
        if (service != null) service.destroy();
    }

    /**
     * Logs in through the intro screen, waits until it has started another activity, then builds
     * MainActivity from that intent with setup(), which runs create, start and resume. This reads
     * and so consumes the next started activity.
     */
    private MainActivity openMain() {
        ActivityController<IntroActivity> intro = login("shop1", "1234");
        waitFor("main screen", () -> nextStarted(intro.get()) != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Runs the BackgroundService that MainActivity.onResume started, until its sync model has connected. */
    private void connect() {
        // MainActivity's onResume is expected to have started the service by now; the assertion
        // fails early if the next started service is some other class.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1. The controller is kept in the field so
        // destroyService() can stop it.
        service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
        waitFor("sync connection", () -> service.get().isSyncConnect());
    }

    private JsonObject shop() {
        // The first entry of the "shops" array in servers.rest.data(). Callers edit the live
        // object, so changes show in later REST replies.
        return servers.rest.data().getAsJsonArray("shops").get(0).getAsJsonObject();
    }

    private JsonObject company() {
        // The "settings" object of the first company, which holds company_config_flag and
        // operating_end_time.
        return servers.rest.data().getAsJsonArray("companies").get(0).getAsJsonObject().getAsJsonObject("settings");
    }

    /**
     * Returns the first dialog Robolectric has seen shown that is still showing and has a TextView
     * anywhere in its window whose text contains the given text, or null. For example, dialog("퀵메뉴
     * 설정") finds the quick-menu dialog by a substring of its title.
     */
    private static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), text)) return d;
        }
        return null;
    }

    /**
     * Depth-first search of the view tree. It matches on a substring, not the whole text, and
     * stops at the first match.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Clicks the button with that id inside the dialog. The waitFor call with an always-true
     * condition comes after every click so that the next assertion runs after waitFor.
     */
    private static void press(Dialog d, int buttonId) {
        d.findViewById(buttonId).performClick();
        waitFor("dialog button", () -> true);
    }

    /**
     * Robolectric records which resource each drawable was inflated from, so the tests compare a
     * view's background with R.drawable ids rather than with drawable objects.
     */
    private static int resId(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * The ids of the speed-dial action items, in the order the view holds them. Index 0 is
     * expected to be the quick-menu setup item.
     */
    private static List<Integer> actionIds(MainActivity a) {
        List<Integer> ids = new ArrayList<>();
        for (SpeedDialActionItem item : a.speedDialView.getActionItems()) ids.add(item.getId());
        return ids;
    }

    private static void pickAction(MainActivity a, int id) {
        // Opens the speed dial first, then looks among its children for the FabWithLabelView whose
        // item has this id and clicks its button, as a user would.
        a.speedDialView.open();
        for (int i = 0; i < a.speedDialView.getChildCount(); i++) {
            View child = a.speedDialView.getChildAt(i);
            if (child instanceof FabWithLabelView && ((FabWithLabelView) child).getSpeedDialActionItem().getId() == id) {
                ((FabWithLabelView) child).getFab().performClick();
                waitFor("action", () -> true);
                return;
            }
        }
        // Reached only when no child carries the id, for example an item the shop's flags or
        // quick-menu bits left out.
        throw new AssertionError("no speed-dial item " + id);
    }

    private String startedScreen() {
        // Consumes the next started activity intent, so each call checks a different screen; it
        // fails if the click started none.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        return next.getComponent().getClassName();
    }

    /** Ticks or clears the quick-menu dialog's rows through their check boxes. */
    private static void check(ListView list, boolean checked, int... rows) {
        // getView(row, null, list) builds a fresh row view. Its check box is clicked only when it
        // differs from the wanted state, so calling this on an already ticked row leaves it
        // ticked.
        for (int row : rows) {
            CheckBox box = list.getAdapter().getView(row, null, list).findViewById(R.id.chk_quick_menu);
            if (box.isChecked() != checked) box.performClick();
        }
    }

    /**
     * Reads the stored quick-menu bits into a new AppDoc rather than the running AppCore's one, so
     * a test can tell what was saved apart from what is held in memory.
     */
    private int savedQuickMenu() {
        AppDoc doc = new AppDoc(app);
        new ProjectDevice(app).readDevice(doc);
        return doc.mQuickMenu;
    }

    @Test
    public void tabsPageTheirFragmentsAndDeliverVisibleHints() {
        // Checks three tabs with their titles, an adapter that pages order list, report list and
        // menu fragments in that order, and the day-skin tab background.
        MainActivity a = openMain();
        assertEquals(3, a.tabLayout.getTabCount());
        assertEquals(Arrays.asList("주문 목록", "리포트", "메뉴"), Arrays.asList(
                a.tabTitleViews[0].getText().toString(), a.tabTitleViews[1].getText().toString(), a.tabTitleViews[2].getText().toString()));
        assertEquals(3, a.tabAdapter.getCount());
        assertTrue(a.tabAdapter.getItem(0) instanceof MainOrderListFragment);
        assertTrue(a.tabAdapter.getItem(1) instanceof MainReportListFragment);
        assertTrue(a.tabAdapter.getItem(2) instanceof MainMenuFragment);
        assertEquals(R.drawable.shape_main_tab, resId(a.tabLayout));

        MainOrderListFragment orders = (MainOrderListFragment) a.tabAdapter.getItem(0);
        MainReportListFragment reports = (MainReportListFragment) a.tabAdapter.getItem(1);
        MainMenuFragment menu = (MainMenuFragment) a.tabAdapter.getItem(2);
        assertTrue(a.currentFragment instanceof MainOrderListFragment);
        // On opening, only the first page's fragment reports itself visible to the user.
        assertTrue(orders.getUserVisibleHint());
        assertFalse(reports.getUserVisibleHint());

        // Selecting the third tab has to move the pager and make the menu fragment the only one
        // with a true visible hint.
        a.tabLayout.getTabAt(2).select();
        waitFor("menu page", () -> a.pager.getCurrentItem() == 2);
        assertTrue(a.currentFragment instanceof MainMenuFragment);
        assertTrue(menu.isResumed() && menu.getUserVisibleHint());
        assertFalse(orders.getUserVisibleHint() || reports.getUserVisibleHint());
    }

    @Test
    public void nightSkinGivesTheNightTabBackground() {
        // The skin name is written to the meta-data preferences before openMain(), since the
        // activity reads it while it starts. Written after, the tab would keep the day background.
        app.getSharedPreferences(app.getString(R.string.key_meta_data), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.key_skin_name), "night").commit();
        MainActivity a = openMain();
        // "night" is expected to load as ProjectColor.SKIN_NIGHT, which picks shape_main_tab_night
        // for the tab strip.
        assertEquals(ProjectColor.SKIN_NIGHT, a.getAppCore().getAppDoc().mSkin);
        assertEquals(R.drawable.shape_main_tab_night, resId(a.tabLayout));
    }

    @Test
    public void shopInfoLineShowsCashAndOperatingTimeAndTapAsksToCall() {
        MainActivity a = openMain();
        TextView info = a.findViewById(R.id.tvw_shop_info);
        // The line fills in after login data arrives, so the test waits for any text before
        // comparing it with the shop name, cash amount and opening hours.
        waitFor("cash amount", () -> info.getText().length() > 0);
        assertEquals("행복분식 : 50,000원 / 영업시간 09:00 ~ 23:00", info.getText().toString());

        // A company change pushed by the sync server reloads the company (COMPANY_OBJLOAD) into the line.
        connect();
        // The edit holds the servers.rest lock. The new end time reaches the screen only after the
        // company-change push from the sync server, which needs connect() first.
        synchronized (servers.rest) {
            company().addProperty("operating_end_time", "21:30");
        }
        servers.sync.pushCompanyChange(101);
        waitFor("new operating time", () -> info.getText().toString().endsWith("09:00 ~ 21:30"));

        info.performClick();
        // Tapping the line asks whether to call the company number. The positive button starts an
        // ACTION_DIAL intent with a tel: URI, which Robolectric records instead of running.
        Dialog ask = dialog("02-555-0100 번호로 전화를 거시겠습니까?");
        assertNotNull(ask);
        press(ask, R.id.core_dialog_btn_positive);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-555-0100", dial.getDataString());

        // With checkActivities(true) Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent. The same tap then has to end in a dialog showing the failed_no_app
        // string.
        shadowOf(app).checkActivities(true);   // no dialer on this device
        info.performClick();
        press(dialog("02-555-0100 번호로 전화를 거시겠습니까?"), R.id.core_dialog_btn_positive);
        assertNotNull(dialog(app.getString(R.string.failed_no_app)));
    }

    @Test
    public void statusViewsFollowOperatingStateAndRunningCount() {
        synchronized (servers.rest) {
            // Set before openMain() so the first load of the shop already has 4 waiting orders.
            shop().getAsJsonObject("running_count").addProperty("wait_order_count", 4);
        }
        MainActivity a = openMain();
        connect();
        // call_state_flag has bit 2: 4 waiting orders lie between the auto counts 3 and 6.
        waitFor("call state 1", () -> a.callStateView.getVisibility() == View.VISIBLE
                && resId(a.callStateView) == R.drawable.ic_call_state_1);
        // The notice bar and its message are expected to be visible together with call state 1.
        assertEquals(View.VISIBLE, a.notifyLayout.getVisibility());
        assertEquals("오늘도 안전 운행 부탁드립니다.", a.callStateMsgView.getText().toString());

        JsonObject state = shop().getAsJsonObject("operating_state");
        synchronized (servers.rest) {
            // Lowering call_auto_state_2_count to 4 means the same 4 waiting orders now meet the
            // state-2 count. The activity sees it only after the order-change push.
            state.addProperty("call_auto_state_2_count", 4);
        }
        servers.sync.pushOrderChange(101);
        waitFor("call state 2", () -> resId(a.callStateView) == R.drawable.ic_call_state_2);

        // Without bit 2 the state's own call_state_type_cd (0) stands.
        synchronized (servers.rest) {
            // Clearing call_state_flag removes bit 2, so the waiting-order count no longer decides
            // the state.
            state.addProperty("call_state_flag", 0);
        }
        servers.sync.pushOrderChange(101);
        waitFor("call state 0", () -> resId(a.callStateView) == R.drawable.ic_call_state_0);
    }

    @Test
    public void speedDialItemsOpenTheirScreens() {
        // 0x1FF sets the nine low bits, one for each quick-menu entry, before login, so every
        // entry is in the speed dial.
        new ProjectDevice(app).writeQuickMenu(0x1FF);
        MainActivity a = openMain();
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.id.fab_menu_payment_transfer, CashPointRequestActivity.class);
        screens.put(R.id.fab_menu_tongjang_list, MyCallMoneyListActivity.class);
        screens.put(R.id.fab_menu_misu_list, CashMisuListActivity.class);
        screens.put(R.id.fab_menu_message_list, MessageListActivity.class);
        screens.put(R.id.fab_menu_message, SendMsgToCompanyActivity.class);
        screens.put(R.id.fab_menu_notice, NoticeListActivity.class);
        screens.put(R.id.fab_menu_charg_cash_point, ChargePointActivity.class);
        screens.put(R.id.fab_menu_shop, MyInfoActivity.class);
        screens.put(R.id.fab_menu_setting, SetupActivity.class);
        List<Integer> ids = actionIds(a);
        // Ten items: the quick-menu setup item first, then the nine entries. The loop skips index
        // 0, which opens a dialog instead of a screen.
        assertEquals(10, ids.size());
        assertEquals(R.id.fab_menu_quick_menu, (int) ids.get(0));

        for (int id : ids.subList(1, ids.size())) {
            pickAction(a, id);
            // Each item has to start its mapped activity and close the speed dial behind it.
            assertEquals(screens.get(id).getName(), startedScreen());
            assertFalse(a.speedDialView.isOpen());
        }
        // 'message' addresses the company.
        SendMsgToCompanyActivity send = Robolectric.buildActivity(SendMsgToCompanyActivity.class).setup().get();
        assertEquals("받는 사람 : 한빛퀵배달", ((TextView) send.findViewById(R.id.tvw_msg_target)).getText().toString());
    }

    @Test
    public void quickMenuDialogKeepsOneToSixAndSavesTheChoice() {
        MainActivity a = openMain();
        // The in-memory bits before any change, compared again after the rejected save.
        int before = a.getAppCore().getAppDoc().mQuickMenu;
        pickAction(a, R.id.fab_menu_quick_menu);
        Dialog first = dialog("퀵메뉴 설정");
        ListView list = first.findViewById(R.id.lvw_item);
        // Nine rows, one per quick-menu bit, since this shop has every feature enabled.
        assertEquals(9, list.getAdapter().getCount());

        // Seven checked: a toast, nothing saved, and the dialog asks again.
        check(list, true, 0, 1, 2);
        press(first, R.id.core_dialog_btn_positive);
        assertEquals("퀵메뉴는 최대 6개까지 선택할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        // Neither the in-memory value nor the saved one changes, and a new dialog instance is
        // shown in place of the first.
        assertEquals(before, a.getAppCore().getAppDoc().mQuickMenu);
        assertEquals(before, savedQuickMenu());
        Dialog again = dialog("퀵메뉴 설정");
        assertNotNull(again);
        assertNotSame(first, again);

        // None checked: a toast; the empty choice is saved and the speed dial keeps only its setup item.
        ListView againList = again.findViewById(R.id.lvw_item);
        // Clears all nine rows.
        check(againList, false, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        press(again, R.id.core_dialog_btn_positive);
        assertEquals("퀵메뉴를 하나 이상 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        // Unlike the seven-row case, the empty choice is still saved, and the speed dial is
        // rebuilt with only its setup item.
        assertEquals(0, savedQuickMenu());
        assertEquals(Arrays.asList(R.id.fab_menu_quick_menu), actionIds(a));

        // Two checked: saved, and the speed dial is rebuilt with them.
        pickAction(a, R.id.fab_menu_quick_menu);
        Dialog third = dialog("퀵메뉴 설정");
        check(third.findViewById(R.id.lvw_item), true, 1, 2);
        press(third, R.id.core_dialog_btn_positive);
        // Rows 1 and 2 map to bits 1 and 2: 2 + 4 = 6. The speed dial lists them after the setup
        // item in row order.
        assertEquals(0x6, savedQuickMenu());
        assertEquals(Arrays.asList(R.id.fab_menu_quick_menu, R.id.fab_menu_tongjang_list, R.id.fab_menu_misu_list), actionIds(a));
    }

    @Test
    public void paymentTransferNeedsBothWithdrawFlagsAndShopMessageTheCompanyFlag() {
        synchronized (servers.rest) {
            // Both flags are changed before login, so the first load already lacks withdrawal and
            // has the company's shop-message setting.
            shop().getAsJsonObject("login_info").addProperty("company_shop_config_flag", 0);
            company().addProperty("company_config_flag", 0x2004);
        }
        // All nine bits are asked for, yet one item is still dropped.
        new ProjectDevice(app).writeQuickMenu(0x1FF);
        MainActivity a = openMain();
        assertFalse(actionIds(a).contains(R.id.fab_menu_payment_transfer));
        // Nine items: the setup item plus eight entries, without payment transfer.
        assertEquals(9, actionIds(a).size());

        pickAction(a, R.id.fab_menu_quick_menu);
        ListView list = dialog("퀵메뉴 설정").findViewById(R.id.lvw_item);
        // The quick-menu dialog also offers eight rows, and the loop checks that none of them has
        // the text "출금".
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertFalse(hasText(list.getAdapter().getView(i, null, list), "출금"));
        }

        a.tabLayout.getTabAt(2).select();
        waitFor("menu page", () -> a.pager.getCurrentItem() == 2);
        GridView grid = ((MainMenuFragment) a.currentFragment).rootView.findViewById(R.id.gvw_menu);
        List<MENU_MODE> modes = new ArrayList<>();
        for (ObjMenu item : ((MainMenuFragment) a.currentFragment).menuAdapter.items) {
            modes.add(MENU_MODE.fromOrdinal(item.m_menu_id));
        }
        // The menu grid shows 11 entries: PAYMENT_TRANSFER is gone and SHOP_MESSAGE is present,
        // the reverse of shop1's default.
        assertEquals(11, grid.getAdapter().getCount());
        assertFalse(modes.contains(MENU_MODE.PAYMENT_TRANSFER));
        assertTrue(modes.contains(MENU_MODE.SHOP_MESSAGE));
    }

    @Test
    public void menuTabEntriesOpenTheirScreensAndExitAsks() {
        // Walks every menu-grid entry in order. EXIT has to ask with a dialog, and every other
        // entry has to start the screen mapped to its mode.
        MainActivity a = openMain();
        a.tabLayout.getTabAt(2).select();
        waitFor("menu page", () -> a.pager.getCurrentItem() == 2);
        MainMenuFragment menu = (MainMenuFragment) a.currentFragment;
        GridView grid = menu.rootView.findViewById(R.id.gvw_menu);
        Map<MENU_MODE, Class<?>> screens = new HashMap<>();
        screens.put(MENU_MODE.MY_INFO, MyInfoActivity.class);
        screens.put(MENU_MODE.TONGJANG_LIST, MyCallMoneyListActivity.class);
        screens.put(MENU_MODE.MISU_LIST, CashMisuListActivity.class);
        screens.put(MENU_MODE.NOTICE, NoticeListActivity.class);
        screens.put(MENU_MODE.CUSTOMER_LIST, ShopCustomerListActivity.class);
        screens.put(MENU_MODE.MESSAGE_LIST, MessageListActivity.class);
        screens.put(MENU_MODE.PAYMENT_TRANSFER, CashPointRequestActivity.class);
        screens.put(MENU_MODE.CHARGE_CASH_POINT, ChargePointActivity.class);
        screens.put(MENU_MODE.ADMIN_CONTACT_LIST, AdminContactListActivity.class);
        screens.put(MENU_MODE.SET, SetupActivity.class);
        // shop1's company has no shop-to-company messages: every entry but SHOP_MESSAGE.
        assertEquals(11, grid.getAdapter().getCount());

        for (int pos = 0; pos < grid.getAdapter().getCount(); pos++) {
            // The mode comes from the adapter's menu id at each position, so the test follows
            // whatever order the adapter builds.
            MENU_MODE mode = MENU_MODE.fromOrdinal(menu.menuAdapter.getItemMenuID(pos));
            grid.performItemClick(null, pos, pos);
            waitFor("entry", () -> true);
            if (mode == MENU_MODE.EXIT) {
                assertNotNull(dialog("프로그램을 종료하시겠습니까?"));
            } else {
                // The mode name is the failure message, so a wrong screen points to its grid
                // entry.
                assertEquals(mode.name(), screens.get(mode).getName(), startedScreen());
            }
        }

        // The program-usage-terms button opens customDialog, whose WebView has to load
        // program_usage_term_02.html from the REST server's terms path.
        menu.rootView.findViewById(R.id.programUsageTermButton).performClick();
        waitFor("usage term", () -> a.customDialog != null && a.customDialog.isShowing());
        assertTrue(hasText(a.customDialog.getWindow().getDecorView(), "프로그램 이용약관"));
        WebView page = a.customDialog.findViewById(R.id.wvw_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/rest/terms/program_usage_term_02.html"));
    }

    @Test
    public void plainScreensShowTheirTitleAndGoBack() {
        // Logs in first so each screen below is built after a login, even though the main activity
        // itself is not used.
        openMain();
        Map<Class<? extends Activity>, String> titles = new LinkedHashMap<>();
        titles.put(SetupActivity.class, "설정");
        titles.put(MyInfoActivity.class, "내 정보");
        titles.put(MyCallMoneyListActivity.class, "통장 내역");
        titles.put(CashMisuListActivity.class, "미수 내역");
        titles.put(MessageListActivity.class, "메시지 내역");
        titles.put(ShopCustomerListActivity.class, "고객 관리");
        titles.put(SendMsgToCompanyActivity.class, "업체에 메시지 보내기");
        titles.put(PhonenumInputActivity.class, "전화번호 입력");
        // LinkedHashMap keeps insertion order, so the screens are built and checked in the order
        // listed. Each is built without an intent and has to show its toolbar title and finish
        // when the back button is clicked.
        for (Map.Entry<Class<? extends Activity>, String> screen : titles.entrySet()) {
            Activity s = Robolectric.buildActivity(screen.getKey()).setup().get();
            assertEquals(screen.getValue(), ((TextView) s.findViewById(R.id.toolbar_title)).getText().toString());
            s.findViewById(R.id.toolbar_btn_back).performClick();
            assertTrue(screen.getValue() + " goes back", s.isFinishing());
        }
    }

    @Test
    public void noticeBoardShowsEachUnreadNoticeAndOkReportsItRead() {
        MainActivity a = openMain();
        connect();
        // Unread notices show one at a time after the sync connection, with "n/total" in the
        // counter.
        waitFor("first notice", () -> a.noticeDialog != null && a.noticeDialog.isShowing());
        assertTrue(hasText(a.noticeDialog.getWindow().getDecorView(), "카드 충전 수수료 안내"));
        assertEquals("1/2", ((TextView) a.noticeDialog.findViewById(R.id.notice_count)).getText().toString());
        Dialog first = a.noticeDialog;
        press(first, R.id.btn_ok);
        waitFor("second notice", () -> a.noticeDialog != null && a.noticeDialog != first && a.noticeDialog.isShowing());
        // Pressing OK on the first notice reports notice 2 as read to the server and brings up a
        // new dialog for the second notice.
        waitFor("first read", () -> servers.rest.readNotices(101).equals(Set.of(2L)));
        assertEquals("2/2", ((TextView) a.noticeDialog.findViewById(R.id.notice_count)).getText().toString());
        assertTrue(hasText(a.noticeDialog.getWindow().getDecorView(), "서비스 점검 안내"));
        press(a.noticeDialog, R.id.btn_ok);
        waitFor("both read", () -> servers.rest.readNotices(101).size() == 2);
        // After the last notice the dialog field is cleared and the shown count goes back to 0.
        assertNull(a.noticeDialog);
        assertEquals(0, a.noticeShownCount);
    }

    @Test
    public void noticeBoardCancelReportsReadAndDropsTheRest() {
        MainActivity a = openMain();
        connect();
        waitFor("first notice", () -> a.noticeDialog != null && a.noticeDialog.isShowing());
        // Cancel on the first notice still reports it as read.
        press(a.noticeDialog, R.id.btn_cancel);
        waitFor("read report", () -> servers.rest.readNotices(101).contains(2L));
        // Gives any remaining notice work time to run before checking that no dialog is left and
        // the board data is cleared, so notice 2 is the only one reported read.
        waitFor("settle", () -> true);
        assertNull(a.noticeDialog);
        assertFalse(a.getAppCore().getAppDoc().isHaveNoticeBoardData());
        assertEquals(Set.of(2L), servers.rest.readNotices(101));
    }

    @Test
    public void noticeListShowsNoticesMostRecentFirst() {
        JsonObject old = new JsonObject();
        old.addProperty("head", "연휴 배달 안내");
        old.addProperty("body", "연휴에도 정상 운영합니다.");
        old.addProperty("show_date", "2024-01-02");
        // Added before login so the board holds three notices. The one added last carries the
        // oldest date.
        servers.rest.addNotice(old);
        MainActivity a = openMain();
        connect();
        // The newest-added (but oldest-dated) notice comes first in the board; cancel it (read, added to the list again).
        waitFor("notice", () -> a.noticeDialog != null && a.noticeDialog.isShowing());
        press(a.noticeDialog, R.id.btn_cancel);

        // After the board is cancelled, the notice list screen opened from the speed dial has to
        // order all three notices by date, newest first.
        pickAction(a, R.id.fab_menu_notice);
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        List<String> rows = new ArrayList<>();
        for (Map<String, String> row : list.rows) rows.add(row.get("head") + " " + row.get("date"));
        assertEquals(Arrays.asList("카드 충전 수수료 안내 2024-05-16", "서비스 점검 안내 2024-05-15", "연휴 배달 안내 2024-01-02"), rows);
    }

    @Test
    public void pendingCardPayResultsOpenCardPaymentWhichDeletesThemFromThePayLog() {
        ObjOrderCardPayResult pending = new ObjOrderCardPayResult();
        pending.req_nid = 11;
        pending.order_id = 5001;
        pending.pay_type_name = "카드";
        pending.pay_amount = 15000;
        pending.res_approval_num = "A123";
        // Two pending results are logged before login: one with van id 7, and one with van id 0
        // and no order details.
        CardPayResultLog.saveCardPayResult(app, pending, 7);
        ObjOrderCardPayResult noVan = new ObjOrderCardPayResult();
        noVan.req_nid = 12;
        CardPayResultLog.saveCardPayResult(app, noVan, 0);

        MainActivity a = openMain();
        connect();
        // After connecting, the activity asks about unchecked card results. The positive button
        // opens CardPaymentActivity with card_van_id 7, taken from the first entry.
        waitFor("card pay question", () -> dialog("확인하지 않은 카드 결제 결과가 있습니다.") != null);
        press(dialog("확인하지 않은 카드 결제 결과가 있습니다."), R.id.core_dialog_btn_positive);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CardPaymentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("card_van_id", 0));

        CardPaymentActivity pay = Robolectric.buildActivity(CardPaymentActivity.class, intent).setup().get();
        // Only the van-7 result is listed, headed with its order number and pay type name.
        assertEquals(1, pay.rows.size());
        assertEquals("주문번호 5001 · 카드", pay.rows.get(0).get("head"));
        pay.findViewById(R.id.btn_ok).performClick();
        assertTrue(pay.isFinishing());
        // OK finishes the screen and deletes only the listed result. The van-0 entry (req_nid 12)
        // stays in the log, while the app's pending card-result flag is cleared.
        ArrayList<ObjOrderCardPayResult> left = CardPayResultLog.loadCardPayLog(app);
        assertEquals(1, left.size());
        assertEquals(12, left.get(0).req_nid);
        assertFalse(a.getAppCore().getAppDoc().isHaveOrderCardPayResult());
    }

    @Test
    public void backClosesTheSpeedDialElseAsksAndExitStopsTheServiceAndReleasesAppCore() {
        MainActivity a = openMain();
        connect();
        // First back press with the speed dial open only closes it and asks nothing.
        a.speedDialView.open();
        a.onBackPressed();
        assertFalse(a.speedDialView.isOpen());
        assertNull(dialog("프로그램을 종료하시겠습니까?"));

        a.onBackPressed();
        // The negative button keeps the AppCore singleton and leaves the activity running.
        press(dialog("프로그램을 종료하시겠습니까?"), R.id.core_dialog_btn_negative);
        assertNotNull(AppCore.getInstance());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        // The positive button clears the AppCore singleton, finishes the activity and stops
        // BackgroundService, which Robolectric records as a stopped service.
        press(dialog("프로그램을 종료하시겠습니까?"), R.id.core_dialog_btn_positive);
        assertNull(AppCore.getInstance());
        assertTrue(a.isFinishing());
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
