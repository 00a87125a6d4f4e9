/*
 * Robolectric tests of ContractActivity in its two uses: signing during login, where IntroActivity
 * starts it for a result and goes on to MainActivity once it returns OK, and viewing, where an
 * empty intent opens it only to show the contract. open() waits until the shop name shows, so each
 * assertion runs on loaded contract data.
 */
package melneren.shopuser.mobileapp;

import static melneren.shopuser.mobileapp.IntroActivityTest.assertStarts;
import static melneren.shopuser.mobileapp.IntroActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import melneren.shopuser.mobileapp.ui.ContractActivity;
import melneren.shopuser.mobileapp.ui.IntroActivity;
import melneren.shopuser.mobileapp.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest extends AppTestSupport {

    static ActivityController<ContractActivity> open(Intent intent) {
        ActivityController<ContractActivity> c = Robolectric.buildActivity(ContractActivity.class, intent).setup();
        waitFor("contract", () -> "행복분식".equals(text(c.get(), R.id.biz_name)));
        return c;
    }

    @Test
    public void signModeSavesAndTheLoginGoesOn() {
        ActivityController<IntroActivity> intro = login("contract", "1234");
        waitFor("contract screen", () -> nextStarted(intro.get()) != null);
        ShadowActivity.IntentForResult sign = shadowOf(intro.get()).getNextStartedActivityForResult();
        // The contract account is sent to the contract screen before MainActivity, with request
        // code 703.
        assertEquals(703, sign.requestCode);
        // Intro is paused and stopped as it would be under the contract screen, so its later
        // restart resumes the login.
        intro.pause().stop();

        ActivityController<ContractActivity> c = open(sign.intent);
        // Sign mode hides the agreement checkbox; OK saves, then finishes with RESULT_OK.
        assertEquals(View.GONE, c.get().findViewById(R.id.cbAgreement).getVisibility());
        c.get().findViewById(R.id.btn_ok).performClick();
        waitFor("saved", () -> c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());

        c.pause().stop().destroy();
        // Takes the contract screen's entry off the plain started queue, so assertStarts below
        // sees only what intro starts after the result.
        shadowOf(intro.get()).getNextStartedActivity();
        shadowOf(intro.get()).receiveResult(sign.intent, Activity.RESULT_OK, null);
        intro.restart().start().resume();
        assertStarts(intro.get(), MainActivity.class);
    }

    @Test
    public void viewModeShowsTheContractAndBothCloseButtonsWork() {
        assertStarts(login("shop1", "1234").get(), MainActivity.class);
        for (int button : new int[] {R.id.btn_close, R.id.toolbar_btn_back}) {
            // An empty intent opens view mode; a new screen is built for each close button.
            ContractActivity c = open(new Intent()).get();
            assertEquals("2024-03-02", text(c, R.id.contract_date));
            assertEquals("2024년 03월  02일", text(c, R.id.contractDate2));
            assertTrue(text(c, R.id.contractContent).contains("행복분식"));
            c.findViewById(button).performClick();
            assertTrue(c.isFinishing());
        }
    }
}
