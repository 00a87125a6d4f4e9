// Stand-in for com.google.firebase:firebase-crashlytics (not served here): keeps the user id and logs recorded exceptions locally.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public String getUserId() {
        return userId;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "recorded for " + userId, throwable);
    }
}
