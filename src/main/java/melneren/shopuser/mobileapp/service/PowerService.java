package melneren.shopuser.mobileapp.service;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds a partial wake lock from init to release, so the CPU keeps the sync connection and the
 * timers running while the screen is off.
 */
public class PowerService {
    public Context context = null;
    public PowerManager.WakeLock wakeLock = null;

    public PowerService(Context context) {
        this.context = context;
    }

    public void init() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "shopuser:BackgroundService");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    public void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
