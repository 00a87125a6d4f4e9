/*
 * Drives BackgroundService end to end against the StandIns servers: a test logs in through
 * IntroActivity, builds MainActivity from the intent IntroActivity started, runs the service whose
 * start MainActivity queued, and usually waits for the sync connection before the sync server
 * pushes events keyed by 101. A Probe activity, being a BaseActivity, receives the same controller
 * events as the real screens and records them, so tests can check their order. Outcomes are read
 * from Robolectric shadows (notifications, dialogs, wake locks, speech), from the REST server's
 * request log, and from AppCore/AppDoc state. Each test's service is destroyed in stopService,
 * which JUnit runs before AppTestSupport's teardown.
 */
package melneren.shopuser.mobileapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.appmain.AppDoc;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.service.BackgroundService;
import melneren.shopuser.mobileapp.ui.IntroActivity;
import melneren.shopuser.mobileapp.ui.MainActivity;
import melneren.shopuser.mobileapp.ui.ReceiveMessageActivity;
import melneren.shopuser.mobileapp.ui.ShopCustomerListActivity;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;

/** BackgroundService and the sync model, with the sync stand-in pushing real events. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    /**
     * Set by runService; a test that destroys the service itself sets it back to null so
     * stopService does not destroy it a second time.
     */
    private ServiceController<BackgroundService> service;

    /** A screen that records what reaches it: "EVENT" or "WEB_RECV_JSON:PROC". */
    public static class Probe extends BaseActivity {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onRecvControllerEvent(APP_NOTIFY n, Object data) {
            // REST answers are recorded with their procedure name, e.g. WEB_RECV_JSON:ORDER_LIST;
            // every other event is recorded as its bare enum name.
            events.add(data instanceof ProtocolHttpRest ? n + ":" + ((ProtocolHttpRest) data).getProcName() : n.name());
            // The base handling still runs, so the probe only observes.
            super.onRecvControllerEvent(n, data);
        }

        /**
         * Only connection-state events, in arrival order, e.g. [SOCKET_CONNECT_FAIL,
         * SOCKET_USER_RECONNECT].
         */
        List<String> socket() {
            return events.stream().filter(e -> e.startsWith("SOCKET_")).collect(Collectors.toList());
        }
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /** Logs in (the stand-in's notice board emptied, so no notice dialogs) and opens MainActivity. */
    private AppDoc openMain(String id) {
        // The edit is made while holding the REST server's monitor, as the other edits of its data
        // in this class are.
        synchronized (servers.rest) {
            servers.rest.data().add("notices", new JsonArray());
        }
        ActivityController<IntroActivity> intro = login(id, "1234");
        // Peeking leaves the intent in place, and that same intent is used to build MainActivity
        // so its extras reach it.
        waitFor("main", () -> nextStarted(intro.get()) != null);
        main = Robolectric.buildActivity(MainActivity.class, nextStarted(intro.get())).setup();
        return AppCore.getInstance().getAppDoc();
    }

    /** Runs the service MainActivity's resume asked for. */
    private BackgroundService runService() {
        // This consumes the queued start, so it must follow MainActivity's resume, which queues
        // the start; calling it again without a new start would find nothing.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        // create then one start command (flags 0, startId 1), as the first start a service gets.
        service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
        return service.get();
    }

    private BackgroundService connected(String id) {
        openMain(id);
        BackgroundService s = runService();
        waitFor("sync connection", s::isSyncConnect);
        return s;
    }

    private long asked(String proc) {
        // Counts how often the REST server logged this procedure; e.g. 2 after the initial
        // ORDER_LIST and one reload.
        return servers.rest.requests().stream().filter(proc::equals).count();
    }

    private static Dialog dialogSaying(int textId, String text) {
        // Only the latest dialog is checked, and it must be showing with exactly this text, so an
        // older dialog with the same words does not satisfy the wait.
        waitFor("dialog " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView v = d == null ? null : d.findViewById(textId);
            return v != null && d.isShowing() && text.equals(v.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void pressOk(Dialog d) {
        d.findViewById(R.id.core_dialog_btn_positive).performClick();
        // Waiting for the dismissal lets whatever the OK button triggers run before the test goes
        // on.
        waitFor("ok", () -> !d.isShowing());
    }

    private List<Notification> messages() {
        // Only the message channel counts, which keeps the service's foreground notification out
        // of the list.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> app.getString(R.string.notify_message_key).equals(n.getChannelId())).collect(Collectors.toList());
    }

    private static void idle(Duration d) {
        // Advances the looper clock without sleeping, so tasks delayed by minutes run at once.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private void assertExited() {
        // An exit means the sync server has no client left for key 101, MainActivity is finishing
        // and AppCore's instance is released.
        waitFor("sync closed", () -> servers.sync.clientCount(101) == 0);
        assertTrue(main.get().isFinishing());
        assertNull(AppCore.getInstance());
    }

    @Test
    public void runsInForegroundWithItsNotificationAndWakeLockUntilDestroyed() {
        BackgroundService s = connected("shop1");
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notify_running_key), n.getChannelId());
        assertEquals(app.getString(R.string.app_running), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // Destroying must release the wake lock and detach the service from AppCore.
        service.destroy();
        service = null;
        assertFalse(lock.isHeld());
        assertNull(AppCore.getInstance().getService());
        waitFor("sync closed", () -> servers.sync.clientCount(101) == 0);
    }

    @Test
    public void stopsItselfWithoutLoginInfo() {
        // Building any BaseActivity gives an AppCore, here with no login info for the service to
        // connect with.
        Robolectric.buildActivity(Probe.class).setup(); // AppCore without a login
        service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        // It still goes to the foreground before stopping itself, and it never takes a wake lock.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void connectingTellsTheScreenAndLoadsTheOrderListWithItsFollowUps() {
        openMain("shop1");
        // The probe exists before the service starts, so it sees the connect event.
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        runService();
        List<String> followUps = Arrays.asList("WEB_RECV_JSON:SHOP_OPERATIONG_STATE_OBJ_LOAD",
                "WEB_RECV_JSON:SHOP_ORDER_SETUP_OBJ_LOAD", "WEB_RECV_JSON:SHOP_ORDER_SETUP_EXTRA_COST_BY_DAY",
                "WEB_RECV_JSON:SHOP_ORDER_SETUP_EXTRA_COST_BY_TIME");
        waitFor("follow-ups", () -> probe.events.containsAll(followUps));
        int connect = probe.events.indexOf("SOCKET_CONNECT_SUCCESS");
        int orders = probe.events.indexOf("WEB_RECV_JSON:ORDER_LIST");
        // The connect event must come before ORDER_LIST, and each of the four follow-up loads
        // after it.
        assertTrue(probe.events.toString(), 0 <= connect && connect < orders);
        for (String f : followUps) assertTrue(orders < probe.events.indexOf(f));
    }

    @Test
    public void failedAndDroppedConnectionsAskToReconnect() {
        AppDoc doc = openMain("shop1");
        String key = doc.mLoginInfoHttp.login_key;
        // The original key is kept and restored before the reconnect.
        doc.mLoginInfoHttp.login_key = "expired"; // the sync server refuses it
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        runService();
        Dialog ask = dialogSaying(R.id.core_dialog_message, app.getString(R.string.failed_connect_server));
        // A refused connection yields exactly these two socket events, in this order.
        assertEquals(Arrays.asList("SOCKET_CONNECT_FAIL", "SOCKET_USER_RECONNECT"), probe.socket());

        doc.mLoginInfoHttp.login_key = key;
        probe.events.clear();
        pressOk(ask); // 재연결
        // OK reconnects with the restored key, leaving one client on the sync server.
        waitFor("reconnected", () -> probe.socket().contains("SOCKET_CONNECT_SUCCESS"));
        assertEquals(1, servers.sync.clientCount(101));

        probe.events.clear();
        // A drop from the server side gives SOCKET_DISCONNECTED and the same reconnect prompt.
        servers.sync.dropClients(101);
        dialogSaying(R.id.core_dialog_message, app.getString(R.string.failed_connect_server));
        assertEquals(Arrays.asList("SOCKET_DISCONNECTED", "SOCKET_USER_RECONNECT"), probe.socket());
    }

    @Test
    public void pushedMessagesArePostedAsNotifications() {
        connected("shop1");
        // The second argument selects the sender: 0 yields the company message and 1 the driver
        // message checked below.
        servers.sync.pushMessage(101, 0, 1);
        waitFor("company message", () -> messages().size() == 1);
        servers.sync.pushMessage(101, 1, 2);
        waitFor("driver message", () -> messages().size() == 2);
        // Sorting makes the check independent of the order the two notifications were posted in.
        List<String> shown = messages().stream()
                .map(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + n.extras.getCharSequence(Notification.EXTRA_TEXT))
                .sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("기사 메시지 : 박기사/5분 후 도착합니다.",
                "업체 메시지 : 한빛퀵배달/오늘 우천으로 배달이 지연될 수 있습니다."), shown);
    }

    @Test
    public void withOption0x200MessagesQueueForReceiveMessageActivity() {
        connected("shop1");
        AppDoc doc = AppCore.getInstance().getAppDoc();
        // With bit 0x200 set the message is kept in AppDoc and no notification is posted.
        doc.mOption |= 0x200;
        servers.sync.pushMessage(101, 1, 2);
        waitFor("queued", doc::isHaveMsgData);
        assertEquals(0, messages().size());

        // Pause and resume make MainActivity act on the queued message by starting
        // ReceiveMessageActivity.
        main.pause().resume();
        Intent next;
        // Other activity starts may be queued first, so intents are popped until
        // ReceiveMessageActivity's.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!ReceiveMessageActivity.class.getName().equals(next.getComponent().getClassName()));
        ReceiveMessageActivity r = Robolectric.buildActivity(ReceiveMessageActivity.class, next).setup().get();
        // Rows arrive after a fetch, so the test waits for the single row.
        waitFor("fetched", () -> r.rows.size() == 1);
        assertEquals("5분 후 도착합니다.", r.rows.get(0).get("body"));
        assertTrue(r.rows.get(0).get("head").startsWith("기사 메시지 : 박기사"));
    }

    @Test
    public void systemMessageShowsItsDialogAndJob901Exits() {
        connected("shop1");
        AppDoc doc = AppCore.getInstance().getAppDoc();
        // With job 0 OK only clears the system message and the app keeps running; job 901 exits
        // after OK.
        servers.sync.pushSystemMessage(101, 1, 0);
        pressOk(dialogSaying(R.id.core_dialog_message, "새 공지사항을 확인해 주십시오."));
        assertNull(doc.mSystemMessage);
        assertFalse(main.get().isFinishing());

        servers.sync.pushSystemMessage(101, 2, 901);
        pressOk(dialogSaying(R.id.core_dialog_message, "관리자에 의해 접속이 종료됩니다."));
        assertExited();
    }

    @Test
    public void systemMessageWithRestartFlagDropsTheLogin() {
        connected("shop1");
        AppDoc doc = AppCore.getInstance().getAppDoc();
        // After OK this message drops the login info and the app exits.
        servers.sync.pushSystemMessage(101, 3, 0);
        pressOk(dialogSaying(R.id.core_dialog_message, "설정이 변경되어 다시 로그인합니다."));
        assertNull(doc.mLoginInfoHttp);
        assertExited();
    }

    @Test
    public void pushedNoticeIsQueuedAndShown() {
        connected("shop1");
        // The initial notice-board load is awaited, so the notice added next arrives as a push.
        waitFor("notice board", () -> asked("NOTICE_BOARD_LIST") == 1);
        JsonObject notice = new JsonObject();
        notice.addProperty("head", "긴급 공지");
        notice.addProperty("body", "오늘 18시 이후 배달 중단");
        servers.rest.addNotice(notice); // pushes NOTICE
        dialogSaying(R.id.notice_title, "긴급 공지");
        // The notice dialog is shown exactly once.
        assertEquals(1, main.get().noticeShownCount);
    }

    @Test
    public void orderChangeReloadsTheOrderList() {
        connected("shop1");
        // This request ends the first load chain, so ORDER_LIST has been asked once before the
        // push.
        waitFor("order list loaded", () -> asked("SHOP_ORDER_SETUP_EXTRA_COST_BY_TIME") == 1);
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        servers.sync.pushOrderChange(101);
        waitFor("reloaded", () -> probe.events.contains("WEB_RECV_JSON:ORDER_LIST"));
        int change = probe.events.indexOf("LIST_DATA_CHANGE");
        // LIST_DATA_CHANGE reaches screens before the reload's ORDER_LIST answer.
        assertTrue(probe.events.toString(), 0 <= change && change < probe.events.indexOf("WEB_RECV_JSON:ORDER_LIST"));
        assertEquals(2, asked("ORDER_LIST"));
    }

    @Test
    public void companyChangeReloadsTheCompany() {
        connected("shop1");
        synchronized (servers.rest) {
            servers.rest.data().getAsJsonArray("companies").get(0).getAsJsonObject()
                    .getAsJsonObject("settings").addProperty("operating_end_time", "24:00");
        }
        // The new closing time reaches the shop-info line only through the reload this push
        // causes.
        servers.sync.pushCompanyChange(101);
        TextView info = main.get().findViewById(R.id.tvw_shop_info);
        waitFor("new hours", () -> info.getText().toString().endsWith("영업시간 09:00 ~ 24:00"));
    }

    @Test
    public void speechIsSpokenInTurnMutedByBit8AndInterruptingWithBit16() {
        BackgroundService s = connected("shop1");
        AppDoc doc = AppCore.getInstance().getAppDoc();
        TextToSpeech tts = s.ttsService.tts;
        ShadowTextToSpeech engine = shadowOf(tts);
        servers.sync.pushSpeech(101, "첫째");
        servers.sync.pushSpeech(101, "둘째");
        // Both are pushed, but only the first is spoken at once.
        waitFor("first", () -> engine.getSpokenTextList().size() == 1);
        // Two more seconds change nothing: the second waits for the first utterance to finish.
        idle(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("첫째"), engine.getSpokenTextList()); // the second waits its turn

        // Bit 16 makes a new utterance interrupt the queue and speak at once.
        doc.mOption = 16;
        servers.sync.pushSpeech(101, "급함");
        waitFor("interrupt", () -> engine.getSpokenTextList().size() == 2);
        assertEquals("급함", engine.getLastSpokenText());

        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Ending the first utterance lets the queued one speak, giving the order first, urgent,
        // second.
        engine.getUtteranceProgressListener().onDone("F_CALLBACK_MESSAGE"); // the first one ends
        assertEquals(Arrays.asList("첫째", "급함", "둘째"), engine.getSpokenTextList());

        // With bit 8 set the utterance is dropped: after 1.5 s the count is still 3.
        doc.mOption = 8;
        servers.sync.pushSpeech(101, "무음");
        long end = System.currentTimeMillis() + 1500;
        waitFor("a while", () -> System.currentTimeMillis() > end);
        assertEquals(3, engine.getSpokenTextList().size());
    }

    @Test
    public void shutdownAsksAndExits() {
        connected("shop1");
        servers.sync.pushShutdown(101);
        pressOk(dialogSaying(R.id.core_dialog_message, app.getString(R.string.shutdown_body)));
        assertExited();
    }

    @Test
    public void watchdogAsksTheRunningCountEverySecondTickWhileCallStateBit1() {
        BackgroundService s = connected("shop1");
        waitFor("first tick", () -> asked("ORDER_RUNNING_COUNT_GET") == 1);
        // After two manual ticks a second request appears; once call_state_flag is 2 (bit 1
        // clear), two more ticks send none and the count stays 2.
        s.stopWatchDogTimer(); // the next ticks by hand instead of every 20 s
        s.onWatchDogTick();
        s.onWatchDogTick();
        waitFor("second request", () -> asked("ORDER_RUNNING_COUNT_GET") >= 2);
        AppCore.getInstance().getAppDoc().mLoginInfoHttp.call_state_flag = 2;
        s.onWatchDogTick();
        s.onWatchDogTick();
        long end = System.currentTimeMillis() + 1000;
        waitFor("a while", () -> System.currentTimeMillis() > end);
        assertEquals(2, asked("ORDER_RUNNING_COUNT_GET"));
    }

    @Test
    public void idleSessionExitsAfterApplicationTimeoutButNotOnTheCrmScreenWithoutOne() {
        BackgroundService s = connected("idle"); // application_timeout 1 (minute), no crm_timeout
        ActivityController<ShopCustomerListActivity> crm = Robolectric.buildActivity(ShopCustomerListActivity.class).setup();
        // With only the CRM screen resumed and no crm_timeout, ten idle minutes do not exit the
        // app.
        idle(Duration.ofMinutes(10));
        assertFalse(AppCore.getInstance().isAppExit());

        crm.pause();
        // MainActivity in front again, so application_timeout (60 s) applies from here.
        main.pause().resume();
        idle(Duration.ofSeconds(50));
        long now = SystemClock.uptimeMillis();
        // The touch at 50 s restarts the idle count, so another 50 s (100 s in all) still does not
        // exit.
        main.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(Duration.ofSeconds(50));
        assertFalse(AppCore.getInstance().isAppExit());

        // 65 s since the touch passes 60 s: the exit dialog shows and the service stops itself.
        idle(Duration.ofSeconds(15));
        dialogSaying(R.id.core_dialog_title, "자동 종료 안내");
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
