/*
 * Keeps four integer device settings in a private SharedPreferences file. readDevice copies each
 * stored value into the matching AppDoc field and falls back to the field's current value. Each
 * write method stores one value. AppCore builds this and calls readDevice once, so the values
 * AppDoc starts with act as the defaults for keys never written.
 */
package melneren.shopuser.mobileapp;

import android.content.Context;
import android.content.SharedPreferences;

import melneren.shopuser.mobileapp.appmain.AppDoc;

/**
 * Device settings the app writes, kept in SharedPreferences and read back into AppDoc at start.
 */
public class ProjectDevice {
    private static final String PREF_NAME = "ProjectDevice";
    private static final String KEY_APP_MAP = "app_map";
    private static final String KEY_WHITE_LIST_GONE = "white_list_gone";
    private static final String KEY_UPDATE_ALARM_MESSAGE = "update_alarm_message";
    private static final String KEY_QUICK_MENU = "quick_menu";

    private final SharedPreferences prefs;

    public ProjectDevice(Context context) {
        // The preferences are looked up by name, so every ProjectDevice in the process reads and
        // writes the same stored values.
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // 저장된 값이 없으면 AppDoc 의 기본값을 그대로 둔다
    public void readDevice(AppDoc doc) {
        doc.mMapType = prefs.getInt(KEY_APP_MAP, doc.mMapType);
        doc.mIsWhiteListGone = prefs.getInt(KEY_WHITE_LIST_GONE, doc.mIsWhiteListGone);
        doc.mUpdateAlarmMessage = prefs.getInt(KEY_UPDATE_ALARM_MESSAGE, doc.mUpdateAlarmMessage);
        doc.mQuickMenu = prefs.getInt(KEY_QUICK_MENU, doc.mQuickMenu);
    }

    public void writeAppMap(int mapType) {
        // apply() writes to disk in the background but updates the in-memory values at once, so a
        // readDevice that follows still sees the new value.
        prefs.edit().putInt(KEY_APP_MAP, mapType).apply();
    }

    public void writeWhiteListGone(int whiteListGone) {
        prefs.edit().putInt(KEY_WHITE_LIST_GONE, whiteListGone).apply();
    }

    public void writeUpdateAlarmMessage(int version) {
        prefs.edit().putInt(KEY_UPDATE_ALARM_MESSAGE, version).apply();
    }

    public void writeQuickMenu(int quickMenu) {
        prefs.edit().putInt(KEY_QUICK_MENU, quickMenu).apply();
    }
}
