/*
 * Robolectric tests of the admin contact list screen, run against the fake servers of
 * AppTestSupport. Each test logs in as shop1 and waits until the intro screen has started its next
 * activity before building the list activity. The first test checks the two seeded rows and the
 * dial and message choices offered by a row's dialog. It also checks the failure message shown
 * when no app can take the Intent, and that the adapter binds rows by position. The second test
 * empties the seeded contacts and expects the warning image.
 */
package melneren.shopuser.mobileapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import melneren.shopuser.mobileapp.ui.IntroActivity;
import melneren.shopuser.mobileapp.ui.adminContactList.AdminContactListActivity;
import melneren.shopuser.mobileapp.ui.adminContactList.adapter.AdminContactListAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdminContactListTest extends AppTestSupport {

    private AdminContactListActivity open() {
        ActivityController<IntroActivity> intro = login("shop1", "1234");
        waitFor("main", () -> nextStarted(intro.get()) != null);
        return Robolectric.buildActivity(AdminContactListActivity.class).setup().get();
    }

    /**
     * Clicks a row, checks the dialog it opens and picks option 0 (dial) or 1 (message); the pick
     * must close the dialog. Returns the Intent the activity started, or null if none was started.
     */
    private static Intent choose(AdminContactListActivity a, View row, int option) {
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("상황실", ((TextView) dialog.findViewById(R.id.core_dialog_title)).getText().toString());
        GridView options = dialog.findViewById(R.id.gvw_standard_text);
        options.performItemClick(null, option, options.getAdapter().getItemId(option));
        assertFalse(dialog.isShowing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void rowsAndTheirCallOrMessageOptions() {
        AdminContactListActivity a = open();
        // Rows arrive asynchronously from the fake REST server, hence the wait for both seeded
        // contacts.
        waitFor("rows", () -> a.getBinding().adminContractList.getChildCount() == 2);
        assertEquals(View.GONE, a.getBinding().emptyWarningImage.getVisibility());
        View row = a.getBinding().adminContractList.getChildAt(0);
        assertEquals("상황실", ((TextView) row.findViewById(R.id.adminName)).getText().toString());
        assertEquals("02-555-0100", ((TextView) row.findViewById(R.id.adminContactNumber)).getText().toString());

        // The dial and message Intents use the row's number exactly as displayed, in a tel: or
        // smsto: URI.
        Intent call = choose(a, row, 0);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02-555-0100", call.getDataString());
        Intent sms = choose(a, row, 1);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:02-555-0100", sms.getDataString());

        // A tablet with no dialer: a message instead of a crash.
        shadowOf(a.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric refuses to start an Intent that no activity
        // resolves, so the dial choice now ends in the screen's failure dialog.
        choose(a, row, 0);
        assertEquals(a.getString(R.string.failed_no_app),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_message)).getText().toString());

        // A row is bound by the position it is given.
        AdminContactListAdapter adapter = a.getAdapter();
        AdminContactListAdapter.ViewHolder holder = adapter.createViewHolder(a.getBinding().adminContractList, 0);
        // Binding position 1 must show the second seeded contact, which proves the holder takes
        // its data from the position given rather than from its creation order.
        adapter.bindViewHolder(holder, 1);
        assertEquals("정산 담당", ((TextView) holder.itemView.findViewById(R.id.adminName)).getText().toString());
    }

    @Test
    public void emptyListShowsTheWarning() {
        // Locks servers.rest while changing its seed data. The change is made before open(), so
        // the list request sent on opening gets an empty admin_contacts array for the first
        // company.
        synchronized (servers.rest) {
            servers.rest.data().getAsJsonArray("companies").get(0).getAsJsonObject().add("admin_contacts", new JsonArray());
        }
        AdminContactListActivity a = open();
        waitFor("warning", () -> a.getBinding().emptyWarningImage.getVisibility() == View.VISIBLE);
        assertEquals(0, a.getAdapter().getItemCount());
    }
}
