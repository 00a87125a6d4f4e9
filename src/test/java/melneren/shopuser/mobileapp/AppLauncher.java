/*
 * Starts local REST and sync servers through StandIns and points the app at them with the
 * shopuser.hosts property. It then launches IntroActivity and runs the main looper against the
 * wall clock for app.seconds seconds (default 10). Each activity the app starts in that time is
 * built and becomes the tracked screen. At the end, the last screen's decor view is drawn into a
 * bitmap and saved as a PNG before the servers are stopped.
 */
package melneren.shopuser.mobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import melneren.shopuser.mobileapp.ui.IntroActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import standin.StandIns;

/**
 * The README's start command: starts the server stand-ins, launches IntroActivity under Robolectric, runs it in
 * real time as a device would (opening each activity the app starts) and writes what the screen shows to a PNG.
 * Not a test (surefire runs it only when named): mvn -B test -Dtest=AppLauncher [-Dapp.seconds=N] [-Dapp.png=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        // Both ports come from system properties and default to 0 when they are unset; the ports
        // actually used are read back from the handle for the log line.
        StandIns.Handle servers = StandIns.start(Integer.getInteger("standin.rest.port", 0), Integer.getInteger("standin.sync.port", 0));
        // Set before IntroActivity is built so the app's first requests already go to these
        // servers.
        System.setProperty("shopuser.hosts", servers.hostsSetting());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
        // Firebase has to exist before IntroActivity is set up.
        FirebaseApp.initializeApp(app);
        File png = new File(System.getProperty("app.png", "target/screen.png")).getAbsoluteFile();
        // Wall-clock deadline in ms: with -Dapp.seconds=30 it is now + 30000.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("app.seconds", 10);

        Activity top = Robolectric.buildActivity(IntroActivity.class).setup().get();
        System.out.println("App started; REST stand-in " + servers.restUrl() + ", sync stand-in port " + servers.syncPort());
        // Each pass advances the looper clock by 50 ms and also sleeps 50 ms of real time, so
        // looper time keeps pace with the servers' real replies.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // getNextStartedActivity consumes the intent, so each start is opened once; intents
            // without a component are skipped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The new activity replaces top; the previous one is left running, not finished.
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("Opened " + next.getComponent().getShortClassName());
            }
        }
        // Bitmap size is the decor view's laid-out size.
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs lets the default target/screen.png be written even before target exists; PNG is
        // lossless, so the quality 100 has no effect.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + top.getClass().getSimpleName() + " written to " + png);
        servers.stop();
    }
}
