package melneren.shopuser.mobileapp;

import static org.junit.Assert.*;

import android.content.Intent;
import melneren.shopuser.mobileapp.ui.IntroActivity;
import melneren.shopuser.mobileapp.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends AppTestSupport {
    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + t + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void loginReachesMain() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ActivityController<IntroActivity> intro = login("shop1", "1234");
        try { waitFor("x", () -> false); } catch (AssertionError e) {}
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d == null ? "" : d.isShowing()));
        if (d != null) dump(d.getWindow().getDecorView(), "");
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitFor("main screen", () -> {
            Intent next = nextStarted(intro.get());
            if (next != null) System.out.println("STARTED " + next);
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }
}
