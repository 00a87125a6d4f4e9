/*
 * Static helpers for null-safe strings, money formatting, epoch seconds, runtime permissions,
 * device identity, network and service state, and quick-menu bits. Only getDeviceUUID keeps state,
 * in the "DeviceInfo" preferences file.
 */
package melneren.shopuser.mobileapp.tsutility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import melneren.shopuser.mobileapp.service.BackgroundService;

public class TsUtil {

    /**
     * Both null and "" count as empty, but whitespace-only text does not.
     */
    public static boolean isEmptyString(String text) {
        return text == null || text.isEmpty();
    }

    public static String getNotNullString(String text) {
        return text == null ? "" : text;
    }

    // 12000 -> "12,000"
    public static String formatMoney(int money) {
        // Locale.KOREA groups with commas, so -12000 becomes "-12,000".
        return String.format(Locale.KOREA, "%,d", money);
    }

    public static int getCurrentTimeStampSecond() {
        // Milliseconds are truncated to whole seconds, so 5,999 ms gives 5.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Asks for the permissions not yet granted; true when all are granted already.
     */
    public static boolean checkRequestPermissions(Activity activity, int requestCode, String[] permissions) {
        // Only ungranted permissions are requested, and the outcome arrives in the activity's
        // permission callback with requestCode. An empty array returns true.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static String getDevicePhoneNumber(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null number from the system becomes "".
            return getNotNullString(manager.getLine1Number());
        } catch (SecurityException e) {
            // 전화번호 권한이 없으면 빈 값
            return "";
        }
    }

    /**
     * A random id made once per installation and kept in the app's preferences.
     */
    public static String getDeviceUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        String uuid = prefs.getString("device_uuid", "");
        // The id is created on first call, and again after the app's data is cleared. apply()
        // writes it asynchronously.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getDevicePhoneModel() {
        return Build.MODEL;
    }

    public static boolean isNetworkUse(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network that reports itself connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches this app's BackgroundService by class name.
            if (BackgroundService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // 퀵메뉴 key 의 bit
    public static int getQuickMenuFlag(int key) {
        // key is a bit index, so 3 gives 8. Java masks the shift to five bits, so key 32 gives 1
        // again.
        return 1 << key;
    }
}
