/*
 * Keeps the shop app's background work running while the user is logged in. onCreate checks that
 * AppCore already holds login info, registers the service with AppCore, and starts the power and
 * TTS helpers, a 20-second watchdog timer, the sync-server connection and a session timeout timer.
 * Controller events reach notifyControllerEvent and are posted through notifyHandler.
 * onRecvControllerEvent then routes JSON results by procedure name: most go to the current
 * activity, and an ORDER_LIST result also starts four follow-up requests. On Android O and later,
 * onStartCommand puts the service in the foreground, and onDestroy releases each helper in turn.
 */
package melneren.shopuser.mobileapp.service;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Timer;
import java.util.TimerTask;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.appmain.AppDoc;
import melneren.shopuser.mobileapp.custom.CustomDialogListener;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.manager.SoundManager;
import melneren.shopuser.mobileapp.model.ModelNotification;
import melneren.shopuser.mobileapp.model.ModelSyncServer;
import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjMessageData;
import melneren.shopuser.mobileapp.object.ObjRecvMsg;
import melneren.shopuser.mobileapp.object.ObjSystemMessage;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.tsutility.TsUtil;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

public class BackgroundService extends LifecycleService {
    public AppCore appCore = null;
    public PowerService powerService = null;
    public TTSService ttsService = null;
    public Timer watchDogTimer = null;
    public TimerTask watchDogTask = null;
    /**
     * Starts at 1, so the first watchdog tick, which runs immediately, requests the running-order
     * count at once.
     */
    public int watchDogCountdown = 1;

    public ModelSyncServer syncServer = null;
    public String userAgent = null;
    public String token = null;
    public int lastStateValue = -1;
    public int lastStateCode = -1;
    /**
     * Set when onCreate finds AppCore not ready. onStartCommand then stops the service, and
     * onDestroy skips the teardown of helpers that were never started.
     */
    public boolean initFailed = false;

    /**
     * Watchdog period in milliseconds (20 s).
     */
    public static final int TM_WATCH_DOG = 20 * 1000;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the service, so queued
     * controller events are handled on that thread.
     */
    public Handler notifyHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.what carries the enum ordinal that notifyControllerEvent put there, and
            // fromOrdinal maps it back.
            IAppNotify.APP_NOTIFY notify = IAppNotify.APP_NOTIFY.fromOrdinal(msg.what);
            Object result = msg.obj;
            onRecvControllerEvent(notify, result);
        }
    };

    /**
     * Receives the replies to the message fetches sent by requestMessage. The message itself is
     * read from AppDoc.mRecvMsg, not from msg.
     */
    public Handler message_handler = new Handler() {
        public void handleMessage(Message msg) {
            ObjRecvMsg message = getAppCore().getAppDoc().mRecvMsg;
            if (message != null && msg != null) {
                // arg1 is compared with the company-message procedure ordinal. A company reply
                // gets type 0 and any other reply gets type 1, matching the msgType convention in
                // requestMessage.
                if (ProtocolHttpRest.HTTP.RECV_FROM_COMPANY_MSG_GET.ordinal() == msg.arg1) {
                    message.msg_type_cd = 0;
                } else {
                    message.msg_type_cd = 1;
                }
                viewMessage(message);
                // Cleared after the notification is shown, so a later reply cannot show the same
                // message again.
                getAppCore().getAppDoc().mRecvMsg = null;
            }
        }
    };

    /**
     * Lazy accessor. onCreate nulls the field when it fails, so a later call fetches the singleton
     * again.
     */
    private AppCore getAppCore() {
        if (appCore == null) {
            appCore = AppCore.getInstance();
        }
        return appCore;
    }

    public boolean onSpeakTTS(final String message) {
        // Returns false without speaking when bit 8 of mOption is set.
        if (getAppCore() == null || (getAppCore().getAppDoc().mOption & 8) > 0) {
            return false;
        }
        if (ttsService != null) {
            // The result tells whether the text was posted to the TTS handler, not whether it was
            // spoken.
            return ttsService.speakTTS(message);
        }
        return false;
    }

    /**
     * Only drops the reference. Unlike onDestroy, it does not disconnect or release the model.
     */
    public void clearReleaseSyncServer() {
        this.syncServer = null;
    }

    /**
     * Before O, the running notification (id 8287) is posted directly. On O and later it comes
     * from startForeground in onStartCommand. The watchdog starts only if it is not already
     * running. Calling getSyncServer here creates and connects the model on first use.
     */
    public final void startSubServices(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            showRunningIcon(context, 8287);
        }

        powerService = new PowerService(context);
        powerService.init();
        ttsService = new TTSService(context);
        ttsService.init();

        if (!isStartWatchDogTimer()) {
            startWatchDogTimer();
        }

        if (getSyncServer() != null && !getSyncServer().isSocketConnected()) {
            getSyncServer().connectServer();
        }
    }

    public ModelSyncServer getReleaseSyncServer() {
        return this.syncServer;
    }

    /**
     * Creates the model once from the login info's sync server address and port, then returns the
     * same instance until the field is nulled. With no login info, it marks the app as exiting,
     * asks the current activity to exit and returns null, so callers must check for null.
     */
    public ModelSyncServer getSyncServer() {
        String servier_ip = null;
        int port = 0;
        if (syncServer == null) {
            if (getAppCore().getAppDoc().mLoginInfoHttp == null) {
                getAppCore().setAppExit(true);
                if (getAppCore().getAppCurrentActivity() != null) {
                    (getAppCore().getAppCurrentActivity()).exitApp();
                }
                return null;
            }
            servier_ip = getAppCore().getAppDoc().mLoginInfoHttp.sync_server_ip;
            port = getAppCore().getAppDoc().mLoginInfoHttp.sync_server_port;
            Log.e("zenalog", "servier_ip = " + servier_ip + " port : " + port);
            this.syncServer = ModelSyncServer.obtainInstance(this, servier_ip, port);
            syncServer.initModel();
        }
        return syncServer;
    }

    /**
     * Cancels by notification id. This undoes the pre-O showRunningIcon.
     */
    public void hideRunningIcon(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public boolean isStartWatchDogTimer() {
        return watchDogTimer != null;
    }

    /**
     * Unlike getSyncServer, this never creates the model; it reports false when none exists.
     */
    public boolean isSyncConnect() {
        if (syncServer == null) {
            return false;
        }
        return syncServer.isSocketConnected();
    }

    /**
     * Runs on the Timer's own thread. Trace: the countdown starts at 1, so the tick at 0 s takes
     * it to 0, resets it to 2 and sends a request. The tick at 20 s takes it to 1, and the tick at
     * 40 s sends the next request. The result is one request every 40 s.
     */
    public final void onWatchDogTick() {
        if (getAppCore() == null || getAppCore().isAppExit()) {
            return;
        }
        AppDoc appDoc = getAppCore().getAppDoc();
        if (appDoc != null) {
            ObjLoginInfoHttp info = appDoc.mLoginInfoHttp;
            // Counts down only while bit 1 of call_state_flag is set. Otherwise the countdown
            // stays where it is.
            if (info != null && (info.call_state_flag & 1) > 0) {
                watchDogCountdown--;
                if (watchDogCountdown <= 0) {
                    watchDogCountdown = 2;
                    requestRunningOrderCount();
                }
            }
        }
    }

    /**
     * Needs a current activity and a stored system message with a non-empty body. Pressing OK then
     * picks one action from job_type and option_flag.
     */
    public final void showSystemMessage() {
        if (getAppCore() == null || getAppCore().getAppCurrentActivity() == null || getAppCore().getAppDoc().mSystemMessage == null) {
            return;
        }
        ObjSystemMessage message = getAppCore().getAppDoc().mSystemMessage;
        if (TsUtil.isEmptyString(message.message_body)) {
            return;
        }
        getAppCore().playSound(SoundManager.SOUND_TYPE.Msg);
        (getAppCore().getAppCurrentActivity()).showMessageBox(message.message_head, message.message_body, new CustomDialogListener() {
            public void onCancelClickListener() {
            }

            public void onCenterClickListener() {
            }

            public void onOkClickListener() {
                // job_type 901 is checked before the option flags, so it disconnects and exits
                // whatever flags are set.
                if (901 == getAppCore().getAppDoc().mSystemMessage.job_type) {
                    if (getAppCore() != null && getAppCore().getReleaseSyncServer() != null) {
                        getAppCore().getSyncServer().disconnectServer();
                    }
                    getAppCore().getAppDoc().mSystemMessage = null;
                    getAppCore().getAppCurrentActivity().exitApp();
                } else if ((ObjSystemMessage.OPTION_FLAG.SHUTDOWN.getValue() & getAppCore().getAppDoc().mSystemMessage.option_flag) > 0) {
                    getAppCore().getAppDoc().mSystemMessage = null;
                    getAppCore().getAppCurrentActivity().exitApp();
                } else if ((ObjSystemMessage.OPTION_FLAG.RESTART.getValue() & getAppCore().getAppDoc().mSystemMessage.option_flag) > 0) {
                    getAppCore().getAppDoc().mSystemMessage = null;
                    // The login info is cleared and the AppCore singleton released. getAppCore()
                    // below still returns the cached field, so the old instance's activity
                    // receives checkAppErrorExit.
                    getAppCore().getAppDoc().mLoginInfoHttp = null;

                    if (getAppCore() != null && getAppCore().getReleaseSyncServer() != null) {
                        getAppCore().getSyncServer().disconnectServer();
                    }

                    AppCore.releaseInstance();
                    getAppCore().getAppCurrentActivity().checkAppErrorExit();
                } else {
                    // Any other message is simply cleared once acknowledged.
                    getAppCore().getAppDoc().mSystemMessage = null;
                }
            }
        });
    }

    /**
     * The reply returns through dispatchJsonResult under ORDER_RUNNING_COUNT_GET and is forwarded
     * to the activity.
     */
    public final void requestRunningOrderCount() {
        getAppCore().onServiceRequestJsonData(ProtocolHttpRest.HTTP.ORDER_RUNNING_COUNT_GET, null, null, null, false, null);
    }

    /**
     * Casts the result to ProtocolHttpRest and switches on its procedure name. A null result, or a
     * procedure not listed here, is dropped.
     */
    private void dispatchJsonResult(IAppNotify.APP_NOTIFY notify, Object result) {
        if (result == null) {
            return;
        }

        ProtocolHttpRest rawData = (ProtocolHttpRest) result;
        switch(rawData.getProcName()) {
            // 공통 Response
            case ORDER_OBJECT:
                forwardToActivity(notify, result);
                break;
            // The ORDER_LIST reply triggers four more requests. Their replies come back through
            // this same switch and are each forwarded.
            case ORDER_LIST:
                forwardToActivity(notify, result);
                requestOperatingState();
                requestShopOrderSetup();
                requestExtraCostByDay();
                requestExtraCostByTime();
                break;
            case SHOP_OPERATIONG_STATE_OBJ_LOAD:
                forwardToActivity(notify, result);
                break;
            case SHOP_ORDER_SETUP_OBJ_LOAD:
                forwardToActivity(notify, result);
                break;
            case SHOP_ORDER_SETUP_EXTRA_COST_BY_DAY:
                forwardToActivity(notify, result);
                break;
            case SHOP_ORDER_SETUP_EXTRA_COST_BY_TIME:
                forwardToActivity(notify, result);
                break;
            case ORDER_RUNNING_COUNT_GET:
                forwardToActivity(notify, result);
                break;
            case COMPANY_OBJLOAD:
                forwardToActivity(notify, result);
                break;
            // Not forwarded. The dialog shows whatever is stored in AppDoc.mSystemMessage rather
            // than the result object.
            case SYSTEM_MESSAGE_TO_CLIENT:
                showSystemMessage();
                break;
        }
    }

    /**
     * When bit 0x200 of mOption is set, the id is queued in AppDoc and nothing is fetched.
     * Otherwise it is fetched with a msg_id parameter: type 0 uses the company endpoint and any
     * other type the driver endpoint. The reply goes to the message_handler of the service that
     * AppCore holds.
     */
    public void requestMessage(int msgType, long msgId) {
        if (getAppCore() != null) {
            if ((getAppCore().getAppDoc().mOption & 0x200) > 0) {
                getAppCore().getAppDoc().pushMsgData(new ObjMessageData(msgType, msgId));
            } else {
                String[] param = { "msg_id=" + msgId };
                if (msgType == 0) {
                    getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.RECV_FROM_COMPANY_MSG_GET, null, param, null, false, getAppCore().getService().message_handler);
                } else {
                    getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.RECV_FROM_DRIVER_MSG_GET, null, param, null, false, getAppCore().getService().message_handler);
                }
            }
        }
    }

    /**
     * Events are silently dropped when no activity is in front.
     */
    public final void forwardToActivity(IAppNotify.APP_NOTIFY notify, Object result) {
        if (getAppCore() != null && getAppCore().getAppCurrentActivity() != null) {
            (getAppCore().getAppCurrentActivity()).notifyControllerEvent(notify, result);
        }
    }

    /**
     * Posting through notifyHandler moves the handling onto that handler's Looper thread,
     * whichever thread calls this.
     */
    public void notifyControllerEvent(IAppNotify.APP_NOTIFY notify, Object result) {
        //프로그램 종료 중에는 새로운 메세지를 허락하지 않는다.
        if (getAppCore().isAppExit()) return;

        notifyHandler.sendMessage(Message.obtain(null, notify.ordinal(), result));
    }

    /**
     * Returning null makes the service unbindable; it is only started.
     */
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        Log.w("BackgroundService", "onBind()");
        return null;
    }

    /**
     * Gives up when AppCore, its document or the login info is missing; initFailed then makes
     * onStartCommand stop the service. Otherwise the service registers with AppCore before
     * starting its helpers and the session timer, which takes the application and CRM timeouts
     * from the login info.
     */
    public void onCreate() {
        super.onCreate();
        Log.w("BackgroundService", "onCreate()");
        appCore = AppCore.getInstance();
        if (appCore == null || appCore.getAppDoc() == null || (appCore.getAppDoc()).mLoginInfoHttp == null) {
            Log.w("BackgroundService", "onCreate() - AppCore is not ready, stop service");
            appCore = null;
            initFailed = true;
            return;
        }
        appCore.setService(this);
        startSubServices(this);
        BackgroundServiceKt.startSessionTimeoutTimer(
                this,
                (appCore.getAppDoc()).mLoginInfoHttp.application_timeout,
                (appCore.getAppDoc()).mLoginInfoHttp.crm_timeout
        );
    }

    /**
     * Both onTimeout overloads, which the system calls when a foreground service uses up its
     * allowed run time, end the app the same way.
     */
    @Override
    public void onTimeout(int startId) { exitAppOnTimeout(); }

    @Override
    public void onTimeout(int startId, int fgsType) {
        exitAppOnTimeout();
    }

    /**
     * Stops the service first, then stores an exit message on AppCore. The current activity is
     * asked to exit, or a toast is shown if there is no activity.
     */
    void exitAppOnTimeout() {
        stopSelf();

        AppCore appCore = AppCore.getInstance();
        BaseActivity activity = null;

        if (appCore != null) {
            appCore.setAppExitMessage(
                    "자동 종료 안내",
                    "안전한 서비스 이용을 위해 일정 시간 가맹점APP 사용 내역이 없어 자동 종료되었습니다."
            );
            activity = appCore.getAppCurrentActivity();
        }

        if (activity != null) {
            activity.exitApp();
        } else {
            Toast.makeText(getApplicationContext(), "가맹점APP 자동 종료 되었습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a failed onCreate, only the foreground state is dropped, because the helpers and the
     * AppCore registration never happened.
     */
    public void onDestroy() {
        if (initFailed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            super.onDestroy();
            return;
        }

        // The model is disconnected and released whatever its socket's state.
        if (this.syncServer != null) {
            this.syncServer.disconnectServer();
            this.syncServer.releaseModel();
            syncServer = null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            hideRunningIcon(this, 8287);
        }

        if (this.powerService != null) {
            this.powerService.release();
            this.powerService = null;
        }

        if (this.ttsService != null) {
            this.ttsService.releaseTTS();
            ttsService = null;
        }
        if (isStartWatchDogTimer()) {
            stopWatchDogTimer();
        }
        if (getAppCore() != null) {
            // Unregisters from AppCore last, after every helper is released.
            appCore.setService(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    /**
     * Checks the field directly, not getAppCore(), so no singleton is fetched here. A
     * WEB_RECV_FAIL result is first dispatched as JSON, where listed procedures reach the activity
     * as WEB_RECV_JSON, and is then forwarded again as WEB_RECV_FAIL. The activity can therefore
     * receive two events for one failure.
     */
    public void onRecvControllerEvent(IAppNotify.APP_NOTIFY notify, Object result) {
        if (appCore == null || appCore.isAppExit()) {
            return;
        }
        switch(notify) {
            case WEB_RECV_FAIL:
                    onRecvControllerEvent(IAppNotify.APP_NOTIFY.WEB_RECV_JSON, result);
                    forwardToActivity(notify, result);
                break;
            case WEB_RECV_JSON:
                dispatchJsonResult(notify, result);
                break;
        }

    }

    /**
     * On O and later, startForeground is given the current time in seconds as the notification id,
     * not 8287. From S on, a start refused by the system is recorded to Crashlytics and stops the
     * service; any other IllegalStateException is rethrown. START_NOT_STICKY means the system does
     * not restart the service after killing it.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder notification = createRunningNotification(this, 8287);
            try {
                startForeground(TsUtil.getCurrentTimeStampSecond(), notification.build());
            } catch (IllegalStateException ex) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ex instanceof ForegroundServiceStartNotAllowedException) {
                    Log.w("BackgroundService", "onStartCommand() - startForeground not allowed, stop service", ex);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    stopSelf();
                    return START_NOT_STICKY;
                }
                throw ex;
            }
        }
        if (initFailed) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Same channel and texts as showRunningIcon; the two differ only in the tenth constructor
     * argument (true here, false there).
     */
    public final NotificationCompat.Builder createRunningNotification(Context context, int serviceId) {
        ModelNotification noti = new ModelNotification(context, serviceId, getString(R.string.notify_running_key), getString(R.string.notify_running_name), getString(R.string.app_name), getString(R.string.app_running), false, -1, NotificationManagerCompat.IMPORTANCE_LOW, true, true);
        return noti.createNotification();
    }

    public void requestCompanyObject() {
        getAppCore().onServiceRequestJsonData(ProtocolHttpRest.HTTP.COMPANY_OBJLOAD, null, null, null, false, null);
    }

    public void requestOrderList() {
        getAppCore().onServiceRequestJsonData(ProtocolHttpRest.HTTP.ORDER_LIST, null, null, null, false, null);
    }

    public void requestOperatingState() {
        getAppCore().onServiceRequestJsonData(ProtocolHttpRest.HTTP.SHOP_OPERATIONG_STATE_OBJ_LOAD, null, null, null, false, null);
    }

    /**
     * Sends nid and job_type as URL parameters. The reply lands in the SYSTEM_MESSAGE_TO_CLIENT
     * branch of dispatchJsonResult.
     */
    public void requestSystemMessage(long nid, int job_type) {
        String param_nid = "nid=" + nid;
        String param_job_type = "job_type=" + job_type;
        String[] url_params = { param_nid, param_job_type };
        getAppCore().onServiceRequestJsonData(ProtocolHttpRest.HTTP.SYSTEM_MESSAGE_TO_CLIENT, null, url_params, null, false, null);
    }

    public void requestShopOrderSetup() {
        // Requires mLoginInfoHttp to be set.
        int id = getAppCore().getAppDoc().mLoginInfoHttp.shop_key;
        String param = "shop_id=" + id;
        String[] url_params = { param };
        getAppCore().onServiceRequestJsonData(ProtocolHttpRest.HTTP.SHOP_ORDER_SETUP_OBJ_LOAD, null, url_params, null, false, null);
    }

    /**
     * Builds the same shop_id parameter as requestShopOrderSetup, so it also needs login info.
     */
    public void requestExtraCostByDay() {
        int id = getAppCore().getAppDoc().mLoginInfoHttp.shop_key;
        String param = "shop_id=" + id;
        String[] url_params = { param };
        getAppCore().onServiceRequestJsonData(ProtocolHttpRest.HTTP.SHOP_ORDER_SETUP_EXTRA_COST_BY_DAY, null, url_params, null, false, null);
    }

    /**
     * Again uses shop_key from the login info as the shop_id parameter.
     */
    public void requestExtraCostByTime() {
        int id = getAppCore().getAppDoc().mLoginInfoHttp.shop_key;
        String param = "shop_id=" + id;
        String[] url_params = { param };
        getAppCore().onServiceRequestJsonData(ProtocolHttpRest.HTTP.SHOP_ORDER_SETUP_EXTRA_COST_BY_TIME, null, url_params, null, false, null);
    }

    /**
     * When AppCore is unavailable, the notification is cancelled instead of shown.
     */
    public void showRunningIcon(Context context, int serviceId) {
        if (getAppCore() != null) {
            ModelNotification noti = new ModelNotification(context, serviceId, getString(R.string.notify_running_key), getString(R.string.notify_running_name), getString(R.string.app_name), getString(R.string.app_running), false, -1, NotificationManagerCompat.IMPORTANCE_LOW, false, true);
            noti.createNotification();
        } else {
            hideRunningIcon(context, serviceId);
        }
    }

    /**
     * The dialog is posted to the activity's UI thread because this may be called from another
     * thread. Pressing OK disconnects, clears the system message and exits.
     */
    public void showShutdownMessage() {
        if (getAppCore() != null && getAppCore().getAppCurrentActivity() != null) {
            (getAppCore().getAppCurrentActivity()).runOnUiThread(new Runnable() {
                public void run() {
                    getAppCore().playSound(SoundManager.SOUND_TYPE.Msg);
                    (getAppCore().getAppCurrentActivity()).showMessageBox(getString(R.string.shutdown_title), getString(R.string.shutdown_body), new CustomDialogListener() {
                        public void onCancelClickListener() {
                        }

                        public void onCenterClickListener() {
                        }

                        public void onOkClickListener() {
                            if (getAppCore() != null && getAppCore().getReleaseSyncServer() != null) {
                                getAppCore().getSyncServer().disconnectServer();
                            }
                            getAppCore().getAppDoc().mSystemMessage = null;
                            getAppCore().getAppCurrentActivity().exitApp();
                        }
                    });
                }
            });
        }
    }

    public void setToken(String token) { this.token = token; }

    public void setUserAgent(String agent) { this.userAgent = agent; }

    public void startWatchDogTimer() {
        // Any running timer is stopped first, so the null check below always passes and each call
        // starts a new Timer.
        stopWatchDogTimer();
        if (watchDogTimer == null) {
            watchDogTimer = new Timer();
            watchDogTask = new TimerTask() {
                @Override
                public void run() {
                    onWatchDogTick();
                }
            };
            // Delay 0 and a fixed-delay period of 20 s: the first tick runs at once.
            watchDogTimer.schedule(watchDogTask, 0, TM_WATCH_DOG);
        }
    }

    /**
     * Timer.cancel ends the timer's thread once any tick already running finishes.
     */
    public void stopWatchDogTimer() {
        if (watchDogTask != null) {
            watchDogTask.cancel();
            watchDogTask = null;
        }
        if (watchDogTimer != null) {
            watchDogTimer.cancel();
            watchDogTimer = null;
        }
    }

    public void viewMessage(ObjRecvMsg message) {
        // The current time in milliseconds, cast to int, gives each message its own notification
        // id, so a new message does not replace the previous one.
        int notificationId = (int) System.currentTimeMillis();
        ModelNotification noti = new ModelNotification(this, notificationId, getString(R.string.notify_message_key), getString(R.string.notify_message_name), message);
        noti.createMessageNotification();
    }

}
