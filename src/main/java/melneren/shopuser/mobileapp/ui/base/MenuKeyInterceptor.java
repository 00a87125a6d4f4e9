/*
 * Puts a callback in front of an AppCompat activity's window so the menu key reaches the
 * activity's own dispatchKeyEvent first, falling back to the original window callback when the
 * activity does not consume it.
 */
package melneren.shopuser.mobileapp.ui.base;

import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.WindowCallbackWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class MenuKeyInterceptor {
	
	public class KeyInterceptCallback extends WindowCallbackWrapper {

		/**
		 * Weak, so the window's callback does not keep the activity alive; once the activity is
		 * collected, every key passes straight to the wrapped callback.
		 */
		public WeakReference activityRef;

		public KeyInterceptCallback(Window.Callback wrappedCallback, AppCompatActivity activity) {
			super(wrappedCallback);
			activityRef = new WeakReference(activity);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			int keyCode = event.getKeyCode();
			AppCompatActivity activity = (AppCompatActivity) activityRef.get();
			if (activity != null && keyCode == KeyEvent.KEYCODE_MENU) {
				if (activity.dispatchKeyEvent(event)) return true;
			}
			return super.dispatchKeyEvent(event);
		}
	};

	public MenuKeyInterceptor(AppCompatActivity activity) {
		try {
			// Reads the private field "mDelegate" on AppCompatActivity, then mWindow on its runtime
			// class (AppCompatDelegateImpl).
			Field delegateField = AppCompatActivity.class.getDeclaredField("mDelegate");
			delegateField.setAccessible(true);
			Object delegate = delegateField.get(activity);
			Field windowField = delegate.getClass()
					.getDeclaredField("mWindow");
			windowField.setAccessible(true);
			Window originalWindow = (Window) windowField.get(delegate);
			Window.Callback originalCallback = originalWindow.getCallback();
			// The window keeps the new callback, so the instance built by intercept need not be
			// stored; a missing field leaves the window unchanged.
			originalWindow.setCallback(new KeyInterceptCallback(originalCallback, activity));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static void intercept(AppCompatActivity activity) {
		new MenuKeyInterceptor(activity);
	}
}
