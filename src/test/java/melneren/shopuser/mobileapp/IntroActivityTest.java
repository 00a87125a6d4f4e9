/*
 * Robolectric tests of the login flow that starts at IntroActivity: permission and battery
 * prompts, the saved login, server and network failures, app updates, terms, SMS and identity
 * checks, company choice and the tax agreement, each ending in MainActivity, a message box or an
 * exit. Static helpers, also imported by other tests, find the newest dialog of a type or with
 * some text and take the next started activity, so each test reads as the user's steps. Several
 * exits are checked by AppCore.getInstance() becoming null.
 */
package melneren.shopuser.mobileapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.custom.CustomDialog;
import melneren.shopuser.mobileapp.custom.IdVerifyDialog;
import melneren.shopuser.mobileapp.custom.IdVerifyMvnoSelectDialog;
import melneren.shopuser.mobileapp.custom.SMSCertificationDialog;
import melneren.shopuser.mobileapp.tsutility.TsUtil;
import melneren.shopuser.mobileapp.ui.IntroActivity;
import melneren.shopuser.mobileapp.ui.MainActivity;
import melneren.shopuser.mobileapp.ui.ShopTaxManagementAgreementActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.RestStandIn;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends AppTestSupport {
    /**
     * Ids of the message box's positive and negative buttons; the negative one is the left button,
     * labeled cancel or put-off on update prompts.
     */
    static final int OK = R.id.core_dialog_btn_positive, LEFT = R.id.core_dialog_btn_negative;

    /** The newest showing dialog of that type, or null. */
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> list = ShadowDialog.getShownDialogs();
        // Walks from the end so the newest dialog wins; dismissed dialogs stay in the list, hence
        // the isShowing check.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (type.isInstance(list.get(i)) && list.get(i).isShowing()) return type.cast(list.get(i));
        }
        return null;
    }

    static <T extends Dialog> T await(Class<T> type, Dialog not) {
        // Passing the previous dialog as not waits for a new one of the same type, as after a
        // second login press; null accepts any.
        waitFor(type.getSimpleName(), () -> shown(type) != null && shown(type) != not);
        return shown(type);
    }

    static String text(Object in, int id) {
        // Anything that is not a Dialog is cast to Activity, and the view found must be a
        // TextView.
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Waits for the message box whose title or message holds this text. */
    static CustomDialog box(String part) {
        waitFor("box: " + part, () -> {
            CustomDialog d = shown(CustomDialog.class);
            // Title and message are joined, so part may match either one.
            return d != null && (text(d, R.id.core_dialog_title) + text(d, R.id.core_dialog_message)).contains(part);
        });
        return shown(CustomDialog.class);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits for the next activity this one starts and takes it. */
    static Intent started(Activity a) {
        waitFor("a started activity", () -> nextStarted(a) != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertStarts(Activity a, Class<?> screen) {
        assertEquals(screen.getName(), started(a).getComponent().getClassName());
    }

    /** Presses login again on the same screen, past the 1 s throttle. */
    static void again(IntroActivity a) {
        // Idling two seconds of main-looper time also runs anything posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(R.id.btn_intro_login).performClick();
    }

    static int deadPort() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes on return, so nothing listens
        // there unless another socket takes it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void permissionRequestThenBatteryWhiteList() {
        Application app = RuntimeEnvironment.getApplication();
        // With notifications denied and the app not exempt from battery optimization, both prompts
        // are due.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        // The intro asks with request code 2, so results are fed back with the same code.
        assertEquals(2, req.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, req.requestedPermissions);

        // A denial shows the permission failure box.
        a.onRequestPermissionsResult(2, req.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        click(box(str(R.string.failed_permission_denied)), OK);

        // granted: the white-list dialog opens the battery settings; still not exempt afterwards says so
        a.onRequestPermissionsResult(2, req.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        click(box(str(R.string.text_msg_battery)), OK);
        // OK starts the system screen that asks to exempt this package, with a package: data URI.
        Intent settings = started(a);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Coming back canceled while still not exempt shows a second box.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        click(box(str(R.string.text_msg_battery_uncheck)), OK);

        // declining (back) is remembered across starts
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission granted now, a new intro shows the battery box straight away.
        Robolectric.buildActivity(IntroActivity.class).setup();
        box(str(R.string.text_msg_battery)).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        AppCore.releaseInstance();
        // Dialog count before the next start; an equal count after it means no battery box was
        // shown again.
        int count = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(IntroActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void savedLoginIsRestoredAndTheSaveBoxKeepsOrClearsIt() {
        // Saved credentials live in the PrefData preferences under these two keys.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PrefData", Context.MODE_PRIVATE);
        prefs.edit().putString("ShopUserLoginID", "shop1").putString("ShopUserLoginPW", "1234").commit();
        // Clears the analytics user id so the value checked after login comes from this login.
        FirebaseAnalytics.getInstance(null).setUserId(null);
        IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("shop1", text(a, R.id.edt_intro_id));
        assertEquals("1234", text(a, R.id.edt_intro_pw));
        assertTrue(((CheckBox) a.findViewById(R.id.chk_intro_save)).isChecked());
        assertTrue(text(a, R.id.tvw_version).startsWith("ver. 1.55.0-api21"));
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The last child of the decor view is the status bar spacer, colored introStatusBarColor.
        View spacer = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(a.getColor(R.color.introStatusBarColor), ((ColorDrawable) spacer.getBackground()).getColor());

        again(a);
        assertStarts(a, MainActivity.class);
        assertEquals("shop1", prefs.getString("ShopUserLoginID", null));
        assertEquals("", prefs.getString("ShopUserLoginPW", null));   // the password is not kept
        // Login sets the analytics user id, "1" for shop1.
        assertEquals("1", FirebaseAnalytics.getInstance(null).getUserId());

        IntroActivity b = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The password is not restored after a saving login, so it is typed again; with the box
        // unchecked both keys are emptied.
        assertEquals("", text(b, R.id.edt_intro_pw));
        ((EditText) b.findViewById(R.id.edt_intro_pw)).setText("1234");
        ((CheckBox) b.findViewById(R.id.chk_intro_save)).setChecked(false);
        again(b);
        assertStarts(b, MainActivity.class);
        assertEquals("", prefs.getString("ShopUserLoginID", null));
        assertEquals("", prefs.getString("ShopUserLoginPW", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The box text is the server's own message, and no next screen is started.
        IntroActivity a = login("shop1", "9999").get();
        box("아이디 또는 비밀번호가 일치하지 않습니다.");
        assertNull(nextStarted(a));
    }

    @Test
    public void webAddressTriesTheFallbackOnceThenShowsWhyAndExits() throws Exception {
        String dead = "http://127.0.0.1:" + deadPort();
        // shopuser.hosts maps each host name to a URL; pointing both the main and the fallback
        // host at the dead port makes every try fail.
        System.setProperty("shopuser.hosts", "app.service.example=" + dead + ",app.fallback.example=" + dead);
        IntroActivity a = login("shop1", "1234").get();
        click(box("서버와 통신하지 못했습니다"), OK);
        assertTrue(a.isFinishing());
        // Failing exits and releases the AppCore instance.
        assertNull(AppCore.getInstance());

        // With only the main host dead, the fallback carries the login through.
        System.setProperty("shopuser.hosts", "app.service.example=" + dead + ",app.fallback.example=" + servers.restUrl());
        assertStarts(login("shop1", "1234").get(), MainActivity.class);
    }

    @Test
    public void noNetworkSaysSoAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the intro report that there is no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        IntroActivity a = login("shop1", "1234").get();
        click(box(str(R.string.failed_network_not_connect)), OK);
        assertTrue(a.isFinishing());
    }

    @Test
    public void forcedUpdateCancelClosesAndOkInstallsTheDownloadedApk() throws Exception {
        // setAppVersion's second argument picks the update kind: 0 gives a cancel button that
        // exits, 1 below gives a put-off button that goes on.
        servers.rest.setAppVersion(95, 0);
        IntroActivity a = login("shop1", "1234").get();
        CustomDialog d = box(str(R.string.app_update_msg));
        assertEquals(str(R.string.cancel), text(d, LEFT));
        click(d, LEFT);
        assertTrue(a.isFinishing());
        assertNull(AppCore.getInstance());

        IntroActivity b = login("shop1", "1234").get();
        click(box(str(R.string.app_update_msg)), OK);
        // OK downloads the new APK into the app's external files dir and starts the installer for
        // it through the app's file provider authority.
        Intent install = started(b);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("herodv.melneren.shopuser.mobileapp.provider", install.getData().getAuthority());
        File apk = new File(b.getExternalFilesDir(null), "app-update.apk");
        // The saved file must match stubs/app-update.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/app-update.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void optionalUpdateCanBePutOff() {
        servers.rest.setAppVersion(95, 1);
        IntroActivity a = login("shop1", "1234").get();
        CustomDialog d = box(str(R.string.app_update_msg));
        assertEquals(str(R.string.app_update_next), text(d, LEFT));
        click(d, LEFT);
        assertStarts(a, MainActivity.class);
    }

    @Test
    public void termsAreShownWithTheirPageAndAnOptionalOneMayBeDenied() {
        // newshop has terms pending; each comes as a box with the term's page loaded from the
        // server under terms/<id>.
        IntroActivity a = login("newshop", "1234").get();
        CustomDialog d = box("서비스 이용약관");
        WebView page = d.findViewById(R.id.wvw_view);
        assertEquals(servers.restUrl() + "terms/1", shadowOf(page).getLastLoadedUrl());
        click(d, OK);
        // The marketing term is optional: denying it still lets login go on, and only term 1 is
        // recorded as agreed.
        click(box("마케팅 정보 수신 동의"), LEFT);
        assertStarts(a, MainActivity.class);
        assertEquals(Collections.singleton(1L), servers.rest.agreedTerms("newshop"));
    }

    @Test
    public void aFailedAgreeAsksAgainAndDenyingAMandatoryTermCloses() {
        IntroActivity a = login("newshop", "1234").get();
        CustomDialog d = box("서비스 이용약관");
        synchronized (servers.rest) {
            // Removing the first term from the server data makes agreeing to it fail, so it is
            // asked again after the marketing box.
            servers.rest.data().getAsJsonArray("terms").remove(0);
        }
        click(d, OK);
        click(box("마케팅 정보 수신 동의"), LEFT);
        // Denying the mandatory term shows a toast, exits and releases AppCore.
        click(box("서비스 이용약관"), LEFT);
        assertEquals(str(R.string.termDenyExitToast), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(AppCore.getInstance());
    }

    @Test
    public void smsCertificationWrongCodeTimeoutsThenTheRightCode() {
        IntroActivity a = login("sms", "1234").get();
        SMSCertificationDialog d = await(SMSCertificationDialog.class, null);
        ((EditText) d.findViewById(R.id.core_sms_code)).setText("12345");
        click(d, R.id.core_sms_btn_confirm);
        waitFor("wrong code", () -> text(d, R.id.core_sms_status).equals(str(R.string.core_sms_fail_diff)));
        assertEquals("", text(d, R.id.core_sms_code));
        // the dialog's own 5-minute countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // After five minutes of looper time the status shows the timeout and confirm is disabled.
        assertEquals(str(R.string.core_sms_fail_timeout), text(d, R.id.core_sms_status));
        assertFalse(d.findViewById(R.id.core_sms_btn_confirm).isEnabled());
        click(d, R.id.core_sms_btn_close);

        // the server's timeout answer (-1)
        again(a);
        SMSCertificationDialog late = await(SMSCertificationDialog.class, d);
        // Moving the server's clock past SMS_VALID_MS makes even the right code arrive late, and
        // the server's reply shows the same timeout status.
        servers.rest.advanceClock(RestStandIn.SMS_VALID_MS + 1000);
        ((EditText) late.findViewById(R.id.core_sms_code)).setText(servers.rest.lastSmsCode("sms"));
        click(late, R.id.core_sms_btn_confirm);
        waitFor("server timeout", () -> text(late, R.id.core_sms_status).equals(str(R.string.core_sms_fail_timeout)));
        click(late, R.id.core_sms_btn_close);

        again(a);
        // A third try with the current code completes login and dismisses the dialog.
        SMSCertificationDialog right = await(SMSCertificationDialog.class, late);
        ((EditText) right.findViewById(R.id.core_sms_code)).setText(servers.rest.lastSmsCode("sms"));
        click(right, R.id.core_sms_btn_confirm);
        assertStarts(a, MainActivity.class);
        assertFalse(right.isShowing());
    }

    @Test
    public void idVerifyByKakaoRetriesWhileAwaitedAndLogsInOnceComplete() {
        IntroActivity a = login("idv", "1234").get();
        IdVerifyDialog d = await(IdVerifyDialog.class, null);
        // All three channel buttons are offered.
        for (int id : new int[] {R.id.btnVerifyChannelKakao, R.id.btnVerifyChannelNaver, R.id.btnVerifyChannelPass}) {
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
        }
        d.findViewById(R.id.btnVerifyChannelKakao).performClick();
        Intent kakao = started(a);
        // The chosen channel opens its app through a deep link.
        assertTrue(kakao.getDataString().startsWith("kakaotalk://"));

        shadowOf(a).receiveResult(kakao, Activity.RESULT_OK, null);
        // Returning before the server marks the receipt complete shows a retry box; once it is
        // completed, OK checks again and login goes on.
        CustomDialog retry = box("본인인증이 아직 진행중입니다.");
        assertTrue(servers.rest.completeVerification(servers.rest.lastReceiptId()));
        click(retry, OK);
        assertStarts(a, MainActivity.class);
    }

    @Test
    public void idVerifyCloseEndsTheAttemptAndPassAsksTheCarrierAndReturnsByDeepLink() {
        ActivityController<IntroActivity> intro = login("idv", "1234");
        IntroActivity a = intro.get();
        IdVerifyDialog d = await(IdVerifyDialog.class, null);
        // Closing the dialog drops the login key and the login info, so the attempt starts over.
        d.findViewById(R.id.btn_close).performClick();
        assertTrue(TsUtil.isEmptyString(AppCore.getInstance().getAppDoc().getLoginKey()));
        assertNull(AppCore.getInstance().getAppDoc().mLoginInfoHttp);

        again(a);
        await(IdVerifyDialog.class, d).findViewById(R.id.btnVerifyChannelPass).performClick();
        // This channel first asks for the carrier; after a pick and OK, a deep link starts that
        // names the app's return scheme and package.
        IdVerifyMvnoSelectDialog carrier = await(IdVerifyMvnoSelectDialog.class, null);
        carrier.findViewById(R.id.mvnoTypeKTLayout).performClick();
        carrier.findViewById(R.id.btnOk).performClick();
        String pass = started(a).getDataString();
        assertTrue(pass, pass.startsWith("ktpasslink20://") && pass.contains("&callbackScheme=shopuseridverify&packageName="));

        // The server refuses the receipt, then the return deep link reaches the intro as a new
        // intent, which shows the failure box and starts nothing.
        assertTrue(servers.rest.refuseVerification(servers.rest.lastReceiptId()));
        intro.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shopuseridverify://")));
        box("본인인증에 실패하였습니다.");
        assertNull(nextStarted(a));
    }

    @Test
    public void severalCompaniesAreOfferedAndNoneFails() {
        IntroActivity a = login("multi", "1234").get();
        // The company chooser lists this account's two companies; the second is picked.
        ListView list = box(str(R.string.select_user_company)).findViewById(R.id.lvw_item);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertStarts(a, MainActivity.class);
        // The operating time read back belongs to the chosen company.
        assertEquals(" / 영업시간 10:00 ~ 22:00", AppCore.getInstance().getAppDoc().mCompanySettings.getOperatingTime());   // the chosen one

        IntroActivity b = login("nocomp", "1234").get();
        // An account with no company fails login with this box.
        box(str(R.string.failed_need_login_fail));
        assertNull(nextStarted(b));

        // A list that comes back empty is asked again, up to 3 times.
        int asked = Collections.frequency(servers.rest.requests(), "COMPANY_LIST");
        // The next two COMPANY_LIST replies come back empty and the third succeeds: three requests
        // in all for this login.
        servers.rest.emptyReplies("COMPANY_LIST", 2);
        assertStarts(login("shop1", "1234").get(), MainActivity.class);
        assertEquals(asked + 3, Collections.frequency(servers.rest.requests(), "COMPANY_LIST"));
    }

    @Test
    public void taxManagementAgreementAgreeOpensMainAndRefusalExits() {
        // This account must agree to tax management first, in its own activity.
        Intent agreement = started(login("tax", "1234").get());
        assertEquals(ShopTaxManagementAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        Activity t = Robolectric.buildActivity(ShopTaxManagementAgreementActivity.class, agreement).setup().get();
        t.findViewById(R.id.btn_agree).performClick();
        // Agreeing starts MainActivity and finishes the agreement screen.
        assertStarts(t, MainActivity.class);
        assertTrue(t.isFinishing());

        Activity r = Robolectric.buildActivity(ShopTaxManagementAgreementActivity.class, agreement).setup().get();
        // Refusing finishes the screen and releases AppCore.
        r.findViewById(R.id.btn_refuse).performClick();
        assertTrue(r.isFinishing());
        assertNull(AppCore.getInstance());
    }
}
