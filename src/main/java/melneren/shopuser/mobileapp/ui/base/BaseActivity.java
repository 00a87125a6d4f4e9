/*
 * Shared base for the app's screens. It draws content edge to edge under a colored status-bar
 * spacer, and it keeps AppCore's inactivity timeout fresh on touches and resumes. It routes
 * APP_NOTIFY events through controllerHandler before onRecvControllerEvent reacts to them. On
 * resume it registers itself with AppCore, then opens a pending received message or, failing that,
 * the queued notice-board dialogs, which chain one after another through showNoticeBoard and
 * applyNoticeDetail using the shown and total counters. It also wraps AppCore alerts, a loading
 * dialog, dialing, and the exit and restart paths, where the exit flag set by exitApp makes
 * later-resumed screens run exitApp too.
 */
package melneren.shopuser.mobileapp.ui.base;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.ProjectDevice;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.custom.CustomDialog;
import melneren.shopuser.mobileapp.custom.CustomDialogListener;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.manager.SoundManager;
import melneren.shopuser.mobileapp.object.ObjMessageData;
import melneren.shopuser.mobileapp.object.ObjNoticeDetail;
import melneren.shopuser.mobileapp.object.ObjNoticeList;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.service.BackgroundService;
import melneren.shopuser.mobileapp.ui.IntroActivity;
import melneren.shopuser.mobileapp.ui.MainActivity;
import melneren.shopuser.mobileapp.ui.PhonenumInputActivity;
import melneren.shopuser.mobileapp.ui.ReceiveMessageActivity;
import melneren.shopuser.mobileapp.ui.SendMsgToCompanyActivity;
import melneren.shopuser.mobileapp.ui.ShopCustomerListActivity;
import melneren.shopuser.mobileapp.ui.notice.NoticeDialog;

/**
 * Subclasses can override getStatusBarColorRes and onRecvControllerEvent, and they get the inset
 * handling simply by calling setContentView.
 */
public class BaseActivity extends AppCompatActivity implements IAppNotify {

    // Member Valuable
    public boolean activityVisible = false;
    /**
     * Cleared on every onResume and otherwise changed only through setWaitHttpRes.
     */
    public boolean waitingHttpRes = false;
    /**
     * Set true whenever checkNoticeBoard gets past its in-progress guard; nothing in this class
     * resets it.
     */
    public boolean m_is_notice_check = false;
    /**
     * Prevents stacking connection-failure dialogs: it is raised when the dialog opens and lowered
     * by either of its buttons.
     */
    public boolean connectFailShown = false;


    /**
     * Filled in onCreate; the null checks here treat null as no usable app state.
     */
    public AppCore appCore = null;
    public ProjectDevice projectDevice = null;
    /**
     * Created lazily by displayLoading and set back to null when hidden or when showing fails, so
     * null means no dialog is held.
     */
    public MaterialDialog loadingDialog;
    public InputMethodManager inputMethodManager;


    // notice dialog
    public NoticeDialog noticeDialog = null;
    /**
     * Position of the notice now shown within the current chain; 0 means no chain is running,
     * which lets checkNoticeBoard(false) start one.
     */
    public int noticeShownCount = 0;
    /**
     * Size of the current notice chain. It is fixed when the first dialog opens, as the remaining
     * queued notices plus the popped one, and reset to 0 when the chain ends, is cancelled or a
     * detail request fails.
     */
    public int noticeTotalCount = 0;

    /**
     * Both overrides hook inset handling onto the content root, so a subclass calling either gets
     * padding and the status-bar spacer without extra code.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyWindowInsets(findViewById(android.R.id.content));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyWindowInsets(view);
    }

    /**
     * Color painted on the status-bar spacer; it is read again on every inset pass, so an override
     * takes effect on the next one.
     */
    public int getStatusBarColorRes() {
        return R.color.appThemeColorPrimaryDark;
    }

    public final void applyWindowInsets(View root) {
        // Turning off decor fitting lets the window draw under the system bars, so the listener
        // below has to add the padding itself.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // false selects status-bar icons meant for a dark background.
        insetsController.setAppearanceLightStatusBars(false);

        // The id is generated once per call and captured by the listener, so repeated inset
        // dispatches find and reuse the same spacer instead of adding a new one each time.
        final int insetSpacerId = View.generateViewId();
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) ->
                handleWindowInsets(insetSpacerId, v, insets));
    }

    /**
     * Pads the root by the system-bar insets, keeps a spacer the height of the status bar in the
     * decor view, and returns CONSUMED so child views do not pad for the same insets again.
     */
    public final WindowInsetsCompat handleWindowInsets(int insetSpacerId, View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        // The keyboard and navigation bar both sit at the bottom, so the larger one wins. With a
        // 48 px navigation bar and a 300 px open keyboard the padding is 300; with the keyboard
        // closed it falls back to 48.
        int bottomPadding = Math.max(systemBars.bottom, ime.bottom);
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, bottomPadding);

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        View spacer = decorView.findViewById(insetSpacerId);
        // The first pass creates the spacer; later passes only resize and recolor it, so its
        // height follows status-bar changes.
        if (spacer == null) {
            spacer = new View(this);
            spacer.setId(insetSpacerId);
            decorView.addView(spacer);
        }
        // Without gravity, FrameLayout params place the spacer at the decor view's top-left, over
        // the status-bar area.
        spacer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, systemBars.top));
        spacer.setBackgroundColor(ContextCompat.getColor(this, getStatusBarColorRes()));
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Each finger-down anywhere on the screen counts as activity for AppCore's timeout. The
     * customer list screen passes true and every other screen passes false, the same split
     * onResume uses. The inner if/else is the body of the null check, so nothing is reset while
     * appCore is null.
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev){
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (appCore != null)
                if (this instanceof ShopCustomerListActivity) {
                    appCore.resetTimeout(true);
                }else {
                    appCore.resetTimeout(false);
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void printLog(String name, String log) {
        Log.i(name, log);
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    public boolean isWaitHttpRes() {
        return waitingHttpRes;
    }

    public void setWaitHttpRes(boolean waitingHttpRes) {
        this.waitingHttpRes = waitingHttpRes;
    }

    /**
     * Posting through controllerHandler moves delivery onto that handler's looper, whatever thread
     * calls this. A failed life check ends the app through checkAppErrorExit instead of
     * delivering, and an exit already flagged drops the event.
     */
    public void notifyControllerEvent(APP_NOTIFY eventCode, Object data) {
        if (!checkAppLife()) {
            checkAppErrorExit();
            return;
        }

        if (getAppCore().isAppExit()) return;

        // The enum ordinal travels as msg.what and the payload as msg.obj; controllerHandler maps
        // the ordinal back with APP_NOTIFY.fromOrdinal.
        controllerHandler.sendMessage(Message.obtain(null, eventCode.ordinal(), data));
    }

    @Override
    public void onRecvControllerEvent(APP_NOTIFY notifyCode, Object data) {
        if (appCore == null || appCore.isAppExit()) return;

        switch (notifyCode) {
            case SOCKET_USER_RECONNECT:
                if (!connectFailShown) showConnectFailDialog();
                break;

            case WEB_RECV_FAIL:
                // Failures are re-dispatched as WEB_RECV_JSON through this overridable method, so
                // a subclass override can handle both in one case; this base switch has no
                // WEB_RECV_JSON case, so here nothing more happens.
                onRecvControllerEvent(APP_NOTIFY.WEB_RECV_JSON, data);
                break;

            case SERVER_NOTICE_BOARD:
                // Passing false lets an already running notice chain continue undisturbed.
                checkNoticeBoard(false);
                break;
        }
    }

    // 공지사항 데이터가 있으면 공지 dialog를 띄운다
    public boolean checkNoticeBoard(boolean isShow){
        // A running chain (shown count above 0) already owns the dialog, so a passive check
        // reports true and does nothing; onNoticeOk passes isShow true to pull the next notice
        // past this guard. The result is true when a notice is queued and its detail is being
        // requested, and false when the queue is empty.
        if(noticeShownCount > 0 && !isShow){
            return true;
        }

        m_is_notice_check = true;
        if(getAppCore().getAppDoc().isHaveNoticeBoardData() ){
            showNoticeBoard();
            return true;
        }

        return false;
    }

    // 서버로부터 공지사항 받은 이후 dialog and UI update
    public final void showNoticeBoard(){
        // Pops one queued notice message, whose message_key becomes the notice_id header of the
        // detail request; a null pop ends here without any request.
        final ObjMessageData msg_notice_board = getAppCore().getAppDoc().popNoticeBoardData();
        if(msg_notice_board == null){
            return;
        }

        String[] header_param = {
                "notice_id=" + msg_notice_board.message_key
        };

        // callback
        final Handler send_handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                // 공지사항이 없으면 return
                final ObjNoticeDetail detail = getAppCore().getAppDoc().mNoticeDetail;
                // The detail is read from AppDoc rather than from the message, so this relies on
                // the request having stored mNoticeDetail; a failure or a missing detail ends the
                // chain by zeroing both counters.
                if(msg.what == APP_NOTIFY.WEB_RECV_FAIL.ordinal() || detail == null){
                    noticeShownCount = noticeTotalCount = 0;
                    return;
                }

                // NoticeDialog callback 함수 구현
                runOnUiThread(new Runnable() {

                    // Plays the key sound when the dialog appears.
                    public void onNoticeShown(DialogInterface di) {
                        getAppCore().playSound(SoundManager.SOUND_TYPE.Key);
                    }

                    // OK marks this notice read, then asks for the next one with isShow true. With
                    // three queued notices, the first pop leaves two, so the total becomes 3 and
                    // the dialogs read 1/3, 2/3 and 3/3. After the third OK, 3 >= 3 resets both
                    // counters, and checkNoticeBoard finds the queue empty and returns false.
                    public void onNoticeOk(ObjNoticeDetail detail) {
                        noticeDialog = null;

                        applyNoticeDetail(detail);

                        // 한번 공지 다 보면 shown count 0
                        if(noticeShownCount >= noticeTotalCount){
                            noticeTotalCount = noticeShownCount = 0;
                        }

                        checkNoticeBoard(true);
                    }

                    // Cancel also marks the current notice read, but it drops every notice still
                    // queued and ends the chain, so none of the rest are shown.
                    public void onNoticeCancel(ObjNoticeDetail detail) {
                        noticeDialog = null;

                        // 읽음 처리하고 공지 목록에 추가
                        applyNoticeDetail(detail);

                        getAppCore().getAppDoc().clearNoticeBoardData();

                        // 그리고 shown, total count 지움
                        noticeTotalCount =noticeShownCount = 0;
                    }

                    @Override
                    public void run() {
                        // The response may arrive after the activity has begun finishing; no
                        // dialog is opened in that case.
                        if (detail == null || isFinishing() || isDestroyed()) {
                            return;
                        }

                        // total count가 없으면 남은 공지 수 + 1로 설정
                        if(noticeTotalCount <= 0){
                            // Only the first dialog of a chain sets the total: the popped notice
                            // plus those still queued.
                            noticeTotalCount = getAppCore().getAppDoc().getNoticeBoardCount() + 1;
                        }

                        // The pre-increment makes the first dialog of a chain show position 1.
                        noticeDialog = new NoticeDialog(BaseActivity.this, detail, ++noticeShownCount, noticeTotalCount);

                        noticeDialog.setOnShowListener((dialog -> onNoticeShown(dialog)));
                        noticeDialog.setOnOkClickListener((() -> onNoticeOk(detail)));
                        noticeDialog.setOnCancelClickListener((() -> onNoticeCancel(detail)));
                        if(noticeDialog != null) noticeDialog.show();

                    }
                });
            }
        };

        // notice_detail_get request
        getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.NOTICE_DETAIL_GET, null , header_param, null,false,send_handler);
    }

    // 읽음 처리 요청 후 공지 목록에 추가
    public final void applyNoticeDetail(final ObjNoticeDetail detail) {

        String[] params = {
                "notice_nid=" + detail.nid,
                "target_type_cd=20",
                "target_id=" + detail.target_id
        };

        // The read request is sent without a handler, and the local list is updated right after it
        // without waiting for a reply.
        getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.NOTICE_BOARD_OBJ_READ, null, params, null, false, null);

        // The read notice is copied into a list item and inserted at index 0, so the most recently
        // read notice heads the notice list.
        ObjNoticeList.Item item = new ObjNoticeList.Item();
        item.nid = detail.nid;
        item.head = detail.head;
        item.body = detail.body;
        item.img_url = detail.img_url;
        item.reg_person = detail.reg_person;

        item.show_date = detail.show_date;

        getAppCore().getAppDoc().mNoticeList.getList().add(0, item);
        // Clearing the stored detail means the next response handler sees null unless a new detail
        // has been stored since.
        getAppCore().getAppDoc().mNoticeDetail = null;
    }

    // APP_NOTIFY type 별 process 정의
    public Handler controllerHandler = new Handler() {
        // Built with no Looper argument, this handler runs on the looper of the thread that
        // constructed the activity.
        @Override
        public void handleMessage(Message msg) {
            // Events arriving while AppCore or its AppDoc is missing are dropped without any
            // handling.
            if ((getAppCore() == null) || (getAppCore().getAppDoc() == null)) {
                //Don't Use App.....
            } else {
                APP_NOTIFY notifyCode = APP_NOTIFY.fromOrdinal(msg.what);
                onRecvControllerEvent(notifyCode, msg.obj);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppCore is obtained here for every subclass, and most other members read it through
        // getAppCore.
        appCore = AppCore.obtainInstance(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        EdgeToEdge.enable(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering this activity as AppCore's current one is what getCurrentActivity and
        // checkRecvMsg later read.
        if (getAppCore() != null) {

            getAppCore().setAppActivity(this);
            // Once exitApp has flagged the exit, each screen resumed afterwards runs exitApp
            // itself, so screens finish in turn.
            if (getAppCore().isAppExit()) {
                exitApp();
                return;
            }

            if (getAppCore().getAppDoc() != null)
                ProjectColor.setStatusBarColor(this, getAppCore().getAppDoc().mSkin);
        }

        activityVisible = true;
        setWaitHttpRes(false);
        // Intro and phone-input screens skip both checks. Elsewhere a pending received message
        // wins, and the notice board is checked only when no message screen was started.
        if (this instanceof IntroActivity || this instanceof PhonenumInputActivity) {
        } else {
            if(!checkRecvMsg())
                checkNoticeBoard(false);
        }
        if (this instanceof ShopCustomerListActivity) {
            appCore.resetTimeout(true);
        } else {
            appCore.resetTimeout(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed before teardown so their windows are not left attached to a
        // destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(noticeDialog != null && noticeDialog.isShowing()){
            noticeDialog.dismiss();
        }
        super.onDestroy();
    }

    public AppCore getAppCore() {
        return appCore;
    }

    @Override
    @NonNull
    public AppCompatDelegate getDelegate() {
        return super.getDelegate();
    }

    /**
     * Returns whichever screen AppCore last registered in onResume, which may be a different
     * activity than this one; returns null when no AppCore instance exists.
     */
    public BaseActivity getCurrentActivity() {
        if(AppCore.getInstance() == null){
            return null;
        }else{
            return AppCore.getInstance().getAppCurrentActivity();
        }
    }

    /**
     * Intro and phone-input screens are left alone, and any other non-main screen just finishes.
     * Only MainActivity restarts the app, by sending a PendingIntent for IntroActivity with a
     * cleared task. It finishes only after the send succeeds; a cancelled intent leaves it open.
     */
    public void checkAppErrorRestart() {
        if (this instanceof IntroActivity || this instanceof PhonenumInputActivity) return;

        if (!(this instanceof MainActivity)) {
            finish();
            return;
        }

        // Restart Application
        Intent in = new Intent(this, IntroActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent restartIntent = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_IMMUTABLE);
        try {
            restartIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            return;
        }
        finish();
    }

    /**
     * Unlike exitApp, this releases the AppCore singleton at once from whichever screen calls it,
     * then stops the background service and finishes.
     */
    public void checkAppErrorExit() {
        if (this instanceof IntroActivity || this instanceof PhonenumInputActivity) return;

        // Exit Application
        if (appCore != null) AppCore.releaseInstance();

        Intent serviceIntent = new Intent(this, BackgroundService.class);
        stopService(serviceIntent);

        finish();
    }

    /**
     * Each missing link in the chain of AppCore, retro server, AppDoc and login info is thrown and
     * caught locally, so any of them yields false; IntroActivity passes without checks.
     */
    public boolean checkAppLife() {
        try {
            if (this instanceof IntroActivity) return true;

            if (getAppCore() == null) throw new Exception("AppCore is Null");
            if (getAppCore().getRetroServer() == null) throw new Exception("getRetroServer is Null");
            if (getAppCore().getAppDoc() == null) throw new Exception("AppDoc is Null");
            if (getAppCore().getAppDoc().mLoginInfoHttp == null)
                throw new Exception("mLoginInfoHttp is Null");

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * The createMessageBox overloads return the dialog from AppCore.onCreateAlert so the caller
     * keeps a reference, or null while finishing; this overload labels the cancel button with the
     * close string.
     */
    public CustomDialog createMessageBox(String title, String message, CustomDialogListener l, View customView) {
        if (!isFinishing())
            return getAppCore().onCreateAlert(this, title, message, null, null, getString(R.string.close), l, customView, false);
        return null;
    }

    public CustomDialog createMessageBox(String title, String message, String cancel_button, CustomDialogListener l, View customView) {
        if (!isFinishing())
            return getAppCore().onCreateAlert(this, title, message, null, null, cancel_button, l, customView, false);
        return null;
    }

    public CustomDialog createMessageBox(String title, String message, String ok_button, String cancel_button, CustomDialogListener l, View customView) {
        if (!isFinishing())
            return getAppCore().onCreateAlert(this, title, message, ok_button, null, cancel_button, l, customView, false);
        return null;
    }

    public CustomDialog createMessageBox(String title, String message, String ok_button, String center_button, String cancel_button, CustomDialogListener l, View customView) {
        if (!isFinishing())
            return getAppCore().onCreateAlert(this, title, message, ok_button, center_button, cancel_button, l, customView, false);
        return null;
    }


    /**
     * The showMessageBox overloads forward to AppCore.onOpenAlert. Title, buttons, listener and
     * custom view are null unless given, the center button is always null, and animation is false
     * unless given. They do nothing while the activity is finishing.
     */
    public void showMessageBox(String message) {
        if (!isFinishing())
            getAppCore().onOpenAlert(this, null, message, null, null, null, null, null, false);
    }

    public void showMessageBox(String message, boolean isAnimation) {
        if (!isFinishing())
            getAppCore().onOpenAlert(this, null, message, null, null, null, null, null, isAnimation);
    }

    public void showMessageBox(String title, String message) {
        if (!isFinishing())
            getAppCore().onOpenAlert(this, title, message, null, null, null, null, null, false);
    }

    public void showMessageBox(String title, String message, CustomDialogListener l) {
        if (!isFinishing())
            getAppCore().onOpenAlert(this, title, message, null, null, null, l, null, false);
    }

    public void showMessageBox(String message, CustomDialogListener l) {
        if (!isFinishing())
            getAppCore().onOpenAlert(this, null, message, null, null, null, l, null, false);
    }

    public void showMessageBox(String message, CustomDialogListener l, boolean isAnimation) {
        if (!isFinishing())
            getAppCore().onOpenAlert(this, null, message, null, null, null, l, null, isAnimation);
    }

    public void showMessageBox(String title, String message, String cancel_button, CustomDialogListener l) {
        if (!isFinishing())
            getAppCore().onOpenAlert(this, title, message, null, null, cancel_button, l, null, false);
    }

    public void showMessageBox(String title, String message, String ok_button, String cancel_button, CustomDialogListener l) {
        if (!isFinishing())
            getAppCore().onOpenAlert(this, title, message, ok_button, null, cancel_button, l, null, false);
    }

    public void showMessageBox(String title, String message, String cancel_button, CustomDialogListener l, View customView) {
        if (!isFinishing())
            getAppCore().onOpenAlert(this, title, message, null, null, cancel_button, l, customView, false);
    }

    public void showMessageBox(String title, String message, String ok_button, String cancel_button, CustomDialogListener l, View customView) {
        if (!isFinishing())
            getAppCore().onOpenAlert(this, title, message, ok_button, null, cancel_button, l, customView, false);
    }


    /**
     * Defaults to a dialog the user can cancel.
     */
    public void displayLoading(boolean displayFlag) {
        displayLoading(displayFlag, true);
    }

    /**
     * Showing is skipped while the screen is paused, finishing or destroyed. The dialog is built
     * once and reused across shows, and its cancelable flag is reapplied each time.
     */
    public void displayLoading(boolean displayFlag, boolean isCanCancel ) {
        if (displayFlag) {
            if (!isActivityVisible()) {
                return;
            }
            // Activity 상태를 확인하여 다이얼로그 표시
            if (isFinishing() || isDestroyed()) {
                return;
            }

            if (loadingDialog == null) {
                loadingDialog = new MaterialDialog.Builder(this)
                        .content(R.string.please_wait)
                        .progress(true, 0)
                        .build();

            }
            // Returning here keeps the earlier caller's cancelable setting on a dialog that is
            // already up.
            if (loadingDialog.isShowing()) {
                return;
            }
            loadingDialog.setCancelable(isCanCancel);

            try {
                loadingDialog.show();
            } catch (MaterialDialog.DialogException e) {
                Log.w("BaseActivity", "displayLoading() - dialog show failed", e);
                loadingDialog = null;
            }
        } else {
            // Hiding always nulls the field, so the next show builds a new dialog.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * The OK listener asks AppCore's sync server to reconnect the user socket, and the cancel
     * listener exits the app; each lowers the flag first so a later failure can show the dialog
     * again.
     */
    public final void showConnectFailDialog() {
        connectFailShown = true;
        showMessageBox(getString(R.string.text_error), getString(R.string.failed_connect_server),
                getString(R.string.close), getString(R.string.reconnect), new CustomDialogListener() {
                    @Override
                    public void onCenterClickListener() {
                    }

                    @Override
                    public void onOkClickListener() {
                        connectFailShown = false;
                        getAppCore().getSyncServer().reconnectSocketUser();
                    }

                    @Override
                    public void onCancelClickListener() {
                        connectFailShown = false;
                        exitApp();
                    }
                });
    }

    public void exitApp() {
        if (this instanceof IntroActivity || this instanceof PhonenumInputActivity) return;

        // Setting the exit flag first makes notifyControllerEvent and onRecvControllerEvent ignore
        // further events, and makes screens resumed later exit as well.
        if (appCore != null) appCore.setAppExit(true);

        Intent serviceIntent = new Intent(this, BackgroundService.class);
        stopService(serviceIntent);

        // Screens other than MainActivity only finish; MainActivity, reached as the others close,
        // is the one that releases AppCore.
        if (!(this instanceof MainActivity)) {
            finish();
            return;
        }

        stopService(new Intent(this, BackgroundService.class));

        // When AppCore holds an exit message it is shown first, and the release and finish wait
        // for its OK; cancel leaves the app open with the exit flag still set.
        if (appCore.hasMessageOnAppExit()) {
            showMessageBox(appCore.messageTitle, appCore.messageBody, new CustomDialogListener() {
                @Override
                public void onCenterClickListener() {
                }

                @Override
                public void onOkClickListener() {
                    if (appCore != null) AppCore.releaseInstance();
                    finish();
                }

                @Override
                public void onCancelClickListener() {
                }
            });
        } else {
            if (appCore != null)
                AppCore.releaseInstance();
            finish();
        }
    }
    public boolean checkRecvMsg() {
        // A pending received message opens ReceiveMessageActivity unless that screen is already
        // current or this is the send-to-company screen; true tells onResume not to check notices
        // as well.
        if (getAppCore().getAppDoc().isHaveMsgData() && !(getCurrentActivity() instanceof ReceiveMessageActivity) && !(this instanceof SendMsgToCompanyActivity)) {
            Intent intent = new Intent(this, ReceiveMessageActivity.class);
            startActivityWithFadeInOut(intent);
            return true;
        }

        return false;
    }

    public void showExit() {
        // Asks for confirmation; only the OK listener acts, by calling exitApp.
        showMessageBox(getString(R.string.app_exit_title), getString(R.string.app_exit_message), getString(R.string.cancel), getString(R.string.ok), new CustomDialogListener() {
            @Override
            public void onCenterClickListener() {
            }

            @Override
            public void onOkClickListener() {
                exitApp();
            }

            @Override
            public void onCancelClickListener() {
            }
        });
    }

    public void actionCall(String tel) {
        // Numbers shorter than 9 characters are ignored, so a length-8 string opens nothing while
        // length 10 reaches the dialer; ACTION_DIAL only fills in the dialer and does not place
        // the call.
        if (tel == null || 9 > tel.length()) return;

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessageBox(getString(R.string.failed_no_app));
        }
    }

    public void actionCallWithComfirmDlg(String tel, String tel_name) {
        // The same length check runs before the dialog, so no confirmation appears for a number
        // that actionCall would reject.
        if (tel == null || 9 > tel.length())
            return;

        showMessageBox(getString(R.string.connect_call), tel_name, getString(R.string.cancel), getString(R.string.ok), new CustomDialogListener() {
            @Override
            public void onCenterClickListener() {
            }

            @Override
            public void onOkClickListener() {
                actionCall(tel);
            }

            @Override
            public void onCancelClickListener() {
            }
        });
    }

    public void startActivityWithFadeInOut(Intent intent) {
        startActivity(intent);
        // overridePendingTransition has to follow startActivity directly for the fade to apply to
        // this launch.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
