package melneren.shopuser.mobileapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.ui.IntroActivity;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.StandIns;

/** Starts the server stand-ins for each test, points the app's fixed hosts at them, and drives the main looper. */
public abstract class AppTestSupport {
    protected StandIns.Handle servers;

    @Before
    public void startServers() throws Exception {
        servers = StandIns.start(0, 0);
        System.setProperty("shopuser.hosts", servers.hostsSetting());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
        // A device where the app is already exempt from battery optimisation (IntroActivity asks otherwise).
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // On a device FirebaseInitProvider does this at start; Robolectric starts no content providers.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
    }

    @After
    public void stopServers() {
        AppCore.releaseInstance();
        servers.stop();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, failing after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Opens the intro screen and presses login with these credentials. */
    public static ActivityController<IntroActivity> login(String id, String password) {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity activity = intro.get();
        ((EditText) activity.findViewById(R.id.edt_intro_id)).setText(id);
        ((EditText) activity.findViewById(R.id.edt_intro_pw)).setText(password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the login button's 1 s throttle
        activity.findViewById(R.id.btn_intro_login).performClick();
        return intro;
    }
}
