/*
 * Checks under Robolectric that MenuKeyInterceptor.intercept swaps an activity's window callback
 * for a KeyInterceptCallback that wraps the old callback. It then checks that key events sent
 * through that wrapper reach the activity's dispatchKeyEvent: first a MENU key, which the activity
 * consumes, then another key.
 */
package melneren.shopuser.mobileapp;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import melneren.shopuser.mobileapp.ui.base.MenuKeyInterceptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuKeyInterceptorTest extends AppTestSupport {

    /** Takes MENU keys itself and records every key event offered to it. */
    public static class MenuActivity extends AppCompatActivity {
        final List<Integer> keys = new ArrayList<>();

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            keys.add(event.getKeyCode());
            // Returning true for MENU without calling super marks that key consumed; every other
            // key goes on through the normal AppCompat dispatch.
            return event.getKeyCode() == KeyEvent.KEYCODE_MENU || super.dispatchKeyEvent(event);
        }
    }

    @Test
    public void menuKeyReachesTheActivityFirst() {
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Taken before intercept so that getWrapped can be compared with this exact callback
        // object.
        Window.Callback original = a.getWindow().getCallback();
        MenuKeyInterceptor.intercept(a);
        Window.Callback wrapped = a.getWindow().getCallback();
        assertTrue(wrapped instanceof MenuKeyInterceptor.KeyInterceptCallback);
        assertSame(original, ((MenuKeyInterceptor.KeyInterceptCallback) wrapped).getWrapped());

        assertTrue(wrapped.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(1, a.keys.size());   // taken by the activity, not passed on
        wrapped.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(KeyEvent.KEYCODE_A, (int) a.keys.get(1));   // others go the usual way
    }
}
