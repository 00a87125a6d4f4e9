/*
 * Holds one process-wide core that owns the application context, an AppDoc with the stored device
 * settings already read into it, a sound player and a main-thread Handler. It also keeps volatile
 * fields that several threads share: the current screen, the background service, the exit and
 * update flags, the REST address, and the last-touch time and timeout mode. The first
 * obtainInstance call builds the core from an activity. getInstance returns null before that call
 * and after releaseInstance. Each REST call builds a fresh ProtocolHttpRest bound to this core,
 * and alerts are built as CustomDialogs and shown on the activity's UI thread.
 */
package melneren.shopuser.mobileapp.appmain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import melneren.shopuser.mobileapp.ProjectDevice;
import melneren.shopuser.mobileapp.custom.CustomDialog;
import melneren.shopuser.mobileapp.custom.CustomDialogListener;
import melneren.shopuser.mobileapp.manager.SoundManager;
import melneren.shopuser.mobileapp.model.ModelSyncServer;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.service.BackgroundService;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

/**
 * The app's singleton: its document, device settings, current screen, running service, exit
 * state, REST requests and alerts. Created by the first BaseActivity, released on exit.
 */
public class AppCore {
    private static final String APP_KEY = "herodv-shopuser-mobileapp";

    private static AppCore instance = null;

    public String messageTitle = null;
    public String messageBody = null;

    private final Context context;
    private final AppDoc appDoc;
    private final ProjectDevice device;
    private final SoundManager soundManager = new SoundManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile BaseActivity currentActivity = null;
    private volatile BackgroundService service = null;
    private volatile boolean appExit = false;
    private volatile boolean appUpdate = false;
    // WEB_ADDRESS_GET 이 알려준 REST 주소
    private volatile String restServer = null;
    private volatile long lastTouchTime;
    private volatile boolean crmTimeout = false;

    private AppCore(Context context) {
        // Keeps the application context rather than the activity, so the singleton does not hold
        // the first screen after it closes.
        this.context = context.getApplicationContext();
        appDoc = new AppDoc(this.context);
        device = new ProjectDevice(this.context);
        // Reads the settings after AppDoc is built, so stored values overwrite AppDoc's defaults
        // and missing keys leave those defaults in place.
        device.readDevice(appDoc);
        // Starts the idle clock at creation, so a timeout check made before any touch measures
        // from when the core was built.
        lastTouchTime = SystemClock.elapsedRealtime();
    }

    /**
     * Only the first call builds the core. Later calls ignore their activity and return the same
     * object. Synchronization keeps two screens that start together from building two cores.
     */
    public static synchronized AppCore obtainInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new AppCore(activity);
        }
        return instance;
    }

    public static synchronized AppCore getInstance() {
        return instance;
    }

    /**
     * Frees the sounds and drops the reference. The next obtainInstance then builds a new core,
     * which reads the device settings again and starts a fresh AppDoc.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.soundManager.release();
            instance = null;
        }
    }

    public AppDoc getAppDoc() {
        return appDoc;
    }

    public ProjectDevice getDevice() {
        return device;
    }

    public BaseActivity getAppCurrentActivity() {
        return currentActivity;
    }

    public void setAppActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    public boolean isAppExit() {
        return appExit;
    }

    public void setAppExit(boolean exit) {
        appExit = exit;
    }

    public void setAppExitMessage(String title, String body) {
        messageTitle = title;
        messageBody = body;
    }

    public boolean hasMessageOnAppExit() {
        // Only a non-empty body counts, so a title set on its own does not report an exit message.
        return messageBody != null && !messageBody.isEmpty();
    }

    public void setAppUpdate(boolean update) {
        appUpdate = update;
    }

    public String getAppKey() {
        return APP_KEY;
    }

    /**
     * The REST address WEB_ADDRESS_GET answered; null until then.
     */
    public String getRetroServer() {
        return restServer;
    }

    public void setRetroServer(String restUrl) {
        restServer = restUrl;
    }

    public BackgroundService getService() {
        return service;
    }

    public void setService(BackgroundService service) {
        this.service = service;
    }

    public ModelSyncServer getSyncServer() {
        // Reads the volatile field once, so a setService(null) on another thread between the check
        // and the call cannot cause a null dereference.
        BackgroundService current = service;
        return (current != null) ? current.getSyncServer() : null;
    }

    public ModelSyncServer getReleaseSyncServer() {
        BackgroundService current = service;
        return (current != null) ? current.getReleaseSyncServer() : null;
    }

    // <editor-fold desc="세션 타임아웃">
    /**
     * Called on every touch and resume, also before login. Records when (SystemClock.elapsedRealtime)
     * and which timeout applies: the CRM one on the customer screen, else the application one.
     */
    public void resetTimeout(boolean crm) {
        crmTimeout = crm;
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // idle time measured against it stays correct.
        lastTouchTime = SystemClock.elapsedRealtime();
    }

    public long getLastTouchTime() {
        return lastTouchTime;
    }

    public boolean isCrmTimeout() {
        return crmTimeout;
    }
    // </editor-fold>

    public void showToast(String message) {
        // A toast needs the main looper. Calls from any other thread are posted to the main
        // thread, so background code can call this too.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }

    public void playSound(SoundManager.SOUND_TYPE type) {
        soundManager.play(type);
    }

    // <editor-fold desc="REST 요청">
    public void onRequestJsonData(ProtocolHttpRest.HTTP proc, String[] url, String[] params, String body, boolean flag, Handler handler) {
        // Each request gets its own ProtocolHttpRest. The last argument, false here, is the only
        // difference from onServiceRequestJsonData.
        new ProtocolHttpRest(this, proc).requestJson(url, params, body, handler, false);
    }

    // 응답은 서비스로 전달된다
    public void onServiceRequestJsonData(ProtocolHttpRest.HTTP proc, String[] url, String[] params, String body, boolean flag, Handler handler) {
        new ProtocolHttpRest(this, proc).requestJson(url, params, body, handler, true);
    }

    public void onRequestByteData(ProtocolHttpRest.HTTP proc, String[] params, byte[] body, boolean flag, Handler handler) {
        new ProtocolHttpRest(this, proc).requestBytes(params, body, handler);
    }
    // </editor-fold>

    // <editor-fold desc="알림창">
    /**
     * Builds an unshown dialog. The cancel_button label is the right, affirmative button and calls
     * onOkClickListener; the ok_button label is the left button and calls onCancelClickListener, as
     * does back; center_button calls onCenterClickListener.
     */
    public CustomDialog onCreateAlert(BaseActivity activity, String title, String message, String ok_button, String center_button,
                                      String cancel_button, CustomDialogListener l, View customView, boolean isAnimation) {
        // Without a listener all three actions stay null, so each button only dismisses the
        // dialog.
        Runnable onLeft = null, onCenter = null, onRight = null;
        if (l != null) {
            onLeft = l::onCancelClickListener;
            onCenter = l::onCenterClickListener;
            onRight = l::onOkClickListener;
        }
        CustomDialog dialog = new CustomDialog(activity, title, message,
                ok_button, center_button, cancel_button, onLeft, onCenter, onRight, customView, true);
        if (l != null) {
            // Registered only when there is a listener. The cancelable flag passed above as true
            // is what lets back reach it.
            dialog.setOnCancelListener(d -> l.onCancelClickListener());
        }
        // Checks the window first, so a dialog without a window is returned without an animation
        // instead of throwing.
        if (isAnimation && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
        return dialog;
    }

    public void onOpenAlert(BaseActivity activity, String title, String message, String ok_button, String center_button,
                            String cancel_button, CustomDialogListener l, View customView, boolean isAnimation) {
        // Building and showing both run in runOnUiThread, which runs them at once when the caller
        // is already on the UI thread.
        activity.runOnUiThread(() ->
                onCreateAlert(activity, title, message, ok_button, center_button, cancel_button, l, customView, isAnimation).show());
    }
    // </editor-fold>
}
