/*
 * Takes the app from launch to the main screen. It first asks for runtime permissions and a
 * battery-optimization exemption; a login tap then resolves the server address, fetches app info,
 * checks the version and logs in. Each request goes through getAppCore().onRequestJsonData or
 * onRequestByteData. Most replies reach onRecvControllerEvent, which dispatches on the procedure
 * name to a handle method that reads its data from a field of getAppCore().getAppDoc(). After
 * login the screen walks the terms queue, runs SMS or identity verification when the login reply
 * asks for it, lets the user pick a company, and after a short delay opens the tax agreement or
 * main screen. The steps form a strict chain: each handler issues the next request only when its
 * own reply is usable.
 */
package melneren.shopuser.mobileapp.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import melneren.companyuser.mobileapp.object.IdentityVerificationInfo;
import melneren.companyuser.mobileapp.object.IdentityVerificationRequestData;
import melneren.companyuser.mobileapp.object.IdentityVerificationResult;
import melneren.companyuser.mobileapp.object.IdentityVerificationResultRequestData;
import melneren.shopuser.mobileapp.BuildConfig;
import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.UpdateManager;
import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.custom.CustomDialog;
import melneren.shopuser.mobileapp.custom.CustomDialogListener;
import melneren.shopuser.mobileapp.custom.IdVerifyDialog;
import melneren.shopuser.mobileapp.custom.IdVerifyMvnoSelectDialog;
import melneren.shopuser.mobileapp.custom.SMSCertificationDialog;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.event.IdentityVerificationChannel;
import melneren.shopuser.mobileapp.object.ObjCompanyList;
import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjProcedureResult;
import melneren.shopuser.mobileapp.object.ObjTermsList;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.tsutility.TsUtil;
import melneren.shopuser.mobileapp.ui.adapter.DlgCompanyAdapter;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

public class IntroActivity extends BaseActivity implements View.OnClickListener
{
    private EditText idEdit = null;     //아이디
    private EditText pwEdit = null;

    private CheckBox saveIdCheckBox = null;     //아이디 저장

    /**
     * The single dialog this screen tracks, shared by the company picker and the terms dialogs;
     * showTermsDialog dismisses any dialog still held before replacing it.
     */
    private CustomDialog currentDialog = null;
    /**
     * Counts empty company-list replies seen by handleCompanyList, which gives up once the count
     * reaches 3.
     */
    private int companyListRetryCount = 0;

    /**
     * Set by the token task in checkNetworkAndInit and sent as fcm_token by requestLogin; it stays
     * empty when the token task fails.
     */
    private String fcmToken = "";

    /**
     * Launchers are registered as fields because AndroidX requires registration before the
     * activity reaches STARTED; this callback polls the verification result once the launched app
     * returns.
     */
    private ActivityResultLauncher<Intent> kakaoResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), result -> onKakaoResult(result)
            );
    /**
     * Paired with onNaverResult, which records the channel and polls the verification result when
     * the launched app returns.
     */
    private ActivityResultLauncher<Intent> naverResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), result -> onNaverResult(result)
            );

    /**
     * Channel of the verification in progress, kept so the retry button in
     * handleIdentityResultInfo polls the same channel again.
     */
    private IdentityVerificationChannel identityChannel = null;

    /**
     * Result of the last battery-optimization check, set in checkBatteryWhiteList and again when
     * the settings screen returns with request code 1.
     */
    private boolean batteryWhiteListChecked = true;

    private String brandCode = "";

    /**
     * FIFO of terms still to show. handleTermsList fills it, showTermsDialog shows one polled item
     * at a time, and requestTermAgree re-adds items whose agreement failed, behind the items
     * already waiting.
     */
    private Queue pendingTermsQueue = new LinkedList();

    /**
     * Starts at the primary address. webAddressHandler switches it to the fallback on the first
     * failure and never switches it back, so later login taps query the fallback directly.
     */
    private String serverUrl = "https://app.service.example/";
    /**
     * Time of the last accepted login tap in elapsedRealtime milliseconds;
     * requestLoginWithThrottle compares it with LOGIN_CLICK_INTERVAL_MS.
     */
    private long lastLoginClickTime = 0L;
    private static final int LOGIN_CLICK_INTERVAL_MS = 1000;

    /**
     * Receives only the WEB_ADDRESS_GET reply, because requestWebAddress passes this handler with
     * the request; msg.what must be an APP_NOTIFY ordinal.
     */
    private final Handler webAddressHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Maps msg.what back to the enum by ordinal, so a value outside APP_NOTIFY throws
            // ArrayIndexOutOfBoundsException.
            IAppNotify.APP_NOTIFY which = IAppNotify.APP_NOTIFY.values()[msg.what];

            switch(which)
            {
                case WEB_RECV_JSON:
                {
                    // Address resolved: the chain continues with the network check, the token
                    // fetch and the app-info request.
                    checkNetworkAndInit();
                }
                break;

                case WEB_RECV_FAIL:
                {
                    // 기본 주소 실패 시 예비 주소로 한 번 더 요청
                    if ( true == serverUrl.equals("https://app.service.example/") )
                    {
                        serverUrl = "https://app.fallback.example/";
                        requestWebAddress();
                    }
                    else
                    {
                        // The fallback failed too: the loading and wait state are cleared before
                        // the reason is shown, and OK closes the app.
                        displayLoading(false);
                        setWaitHttpRes(false);

                        String failMsg = (String)msg.obj;
                        showMessageBox(failMsg, new CustomDialogListener() {
                            @Override
                            public void onOkClickListener()
                            {
                                closeApp();
                            }

                            @Override
                            public void onCancelClickListener() {

                            }

                            @Override
                            public void onCenterClickListener() {

                            }
                        }, true);

                    }
                }
                break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        initViews();

        TextView versionText = findViewById(R.id.tvw_version);
        // Puts a fixed version label on its own line above any text the layout already holds; an
        // empty layout text leaves only the label.
        String versionName = versionText.getText().toString();
        if ( versionName != null && !versionName.isEmpty() ) {
            versionName = "ver. 1.55.0-api21\n" + versionName;
        } else {
            versionName = "ver. 1.55.0-api21";
        }
        versionText.setText(versionName);

        if ( getAppCore() != null )
            getAppCore().setAppActivity(this);

        // The list depends on API level: API 28 asks for storage write and phone state, API 29
        // only for phone state, and API 33 only for notifications.
        ArrayList<String> permissionList = new ArrayList<>();
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.P )
        {
            permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q )
        {
            permissionList.add("android.permission.READ_PHONE_STATE");
        }
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            permissionList.add("android.permission.POST_NOTIFICATIONS");
        }

        // Request code 2 must match the case in onRequestPermissionsResult. When this call returns
        // true the battery check starts now; otherwise it starts from handlePermissionResult.
        boolean isPermission = TsUtil.checkRequestPermissions(this, 2, permissionList.toArray(new String[0]));
        if(isPermission)
        {
            checkBatteryWhiteList(1);
        }

    }

    /**
     * Receives the return from a verification app opened with startActivity, which
     * handleIdentityRequestInfo told to come back through ID_VERIFICATION_SCHEME.
     */
    @Override
    public
    void onNewIntent(Intent newIntent){
        super.onNewIntent(newIntent);

        Uri uri = newIntent.getData();
        if ( uri != null ) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String schemeBase = getString(R.string.ID_VERIFICATION_SCHEME);
            // A URI whose scheme begins with the verification scheme and has no host is taken as
            // the PASS return; every other URI is ignored.
            if ( scheme != null && scheme.startsWith(schemeBase) ) {
                if ( true == TsUtil.isEmptyString(host) ) { // PASS
                    identityChannel = IdentityVerificationChannel.PASS;
                    requestIdentityResult(IdentityVerificationChannel.PASS);
                }
            }
        }
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.introStatusBarColor;
    }

    @Override
    public void onBackPressed()
    {
        // Back never finishes directly; it always asks first through introShowExit.
        introShowExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case 2:
                handlePermissionResult(permissions, grantResults);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The login button is the only view wired to this listener.
        switch (v.getId()) {
            case R.id.btn_intro_login:
                requestLoginWithThrottle();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from checkBatteryWhiteList and 703 from the contract-sign screen
        // started in onLoginSuccess.
        switch (requestCode) {
            case 1: {
                // Below API 23 there is no battery optimization to ignore, so the flag stays true
                // and no message appears.
                batteryWhiteListChecked = true;
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    batteryWhiteListChecked = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                }
                // Still not exempt after the settings screen: the user is only informed, and
                // nothing is blocked or asked again here.
                if (false == batteryWhiteListChecked) {
                    showMessageBox(getString(R.string.dlg_title_battery)
                            , getString(R.string.text_msg_battery_uncheck)
                            , new CustomDialogListener() {
                                @Override
                                public void onOkClickListener() {
                                }

                                @Override
                                public void onCancelClickListener() {
                                }

                                @Override
                                public void onCenterClickListener() {
                                }
                            }
                    );
                }
            }
            break;

            case 703: {
                // Only RESULT_OK from contract signing moves on to the company list; any other
                // result leaves the user on this screen.
                if (RESULT_OK == resultCode) {
                    requestCompanyList();
                }
            }
            break;
        }
    }

    private void initViews() {
        idEdit = findViewById(R.id.edt_intro_id);
        pwEdit = findViewById(R.id.edt_intro_pw);

        saveIdCheckBox = findViewById(R.id.chk_intro_save);

        loadSkin();
        // loadSavedLogin needs idEdit, pwEdit and saveIdCheckBox already looked up above.
        loadSavedLogin();

        //로그인 버튼
        findViewById(R.id.btn_intro_login).setOnClickListener(this);
        // IME next on the ID field moves focus to the password field; other actions fall back to
        // default handling.
        idEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        pwEdit.requestFocus();
                        return true;
                }
                return false;
            }
        });

        // IME done on the password field starts login through the same throttle as the button.
        pwEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        requestLoginWithThrottle();
                        return true;
                }
                return false;
            }
        });

        applyCheckBoxTint(saveIdCheckBox);
    }

    private void loadSkin() {
        // Loads the saved skin only when none is set yet (mSkin zero or negative), so a skin
        // already chosen in this process takes precedence.
        if (0 >= getAppCore().getAppDoc().mSkin) {
            SharedPreferences prefs = getSharedPreferences(getString(R.string.key_meta_data), Context.MODE_PRIVATE);
            String skinName = prefs.getString(getString(R.string.key_skin_name), "");
            if (null != skinName) {
                getAppCore().getAppDoc().mSkin = ProjectColor.getLoadSkin(skinName);
            }
        }
    }

    /**
     * Drops taps closer than LOGIN_CLICK_INTERVAL_MS: a tap at 5000 ms followed by one at 5600 ms
     * gives 600 < 1000, so the second is ignored; a tap at 6100 ms gives 1100 and proceeds.
     */
    private void requestLoginWithThrottle() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastLoginClickTime < LOGIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastLoginClickTime = now;
        displayLoading(true);
        // Every attempt starts again from the address lookup, so address, network, token, app-info
        // and version checks all run again before the login request.
        requestWebAddress();
    }


    /**
     * Dispatches on the procedure name of the finished request; procedure names not listed here
     * are ignored.
     */
    private void handleProtocolResult(Object obj) {
        if (null != obj ) {
            ProtocolHttpRest protocolHttpRest = (ProtocolHttpRest) obj;
            switch (protocolHttpRest.getProcName()) {
                case APPLICATION_INFO_GET:
                    handleAppInfo();            break;
                case COMPANY_LIST:
                    handleCompanyList();        break;
                case COMPANY_OBJLOAD:
                    goNextScreen();             break;
                case SHOPUSER_LOGIN:
                    handleLoginInfo();          break;
                case TERMS_LIST:
                    handleTermsList();          break;
                case SMS_CERTIFICATION_CONFIRM_CERTIFICATION:
                    handleSmsCertResult();      break;

                case IDENTITY_VERIFICATION_REQUEST_INFO_GET:
                    handleIdentityRequestInfo();break;
                case IDENTITY_VERIFICATION_RESULT_INFO_GET:
                    handleIdentityResultInfo(); break;
                default:
                    break;
            }
        }
    }

    private void handleCompanyList() {
        // Trace of the retry limit: the first empty reply makes the count 1 and asks again, the
        // second makes it 2 and asks again, and the third makes it 3 and exits. At most three
        // company-list replies are therefore awaited.
        if ( null == getAppCore().getAppDoc().mCompanyList ) {
            // 최대 3회까지 재요청
            if ( 3 > ++companyListRetryCount ) {
                requestCompanyList();
            } else {
                exitApp();
            }
        } else if ( getAppCore().getAppDoc().mCompanyList != null ) {
            ArrayList<ObjCompanyList.Item>itemList = getAppCore().getAppDoc().mCompanyList.getList();
            // Clears the consumed list so the next COMPANY_LIST reply is read fresh.
            getAppCore().getAppDoc().mCompanyList = null;
            if ( itemList != null ) {
                // An empty list means the account has no usable company, so the flow stops here
                // with a login-failure message.
                if ( itemList.size() <= 0 ) {
                    displayLoading(false);
                    showLoginFailMessage(getString(R.string.failed_need_login_fail));
                    return;
                }

                // A single company is chosen without asking; with two or more the user picks one
                // from a list dialog.
                if(1 == itemList.size()) {
                    ObjCompanyList.Item item = itemList.get(0);
                    if ( null != item ) {
                        requestCompanyObj(item);
                    }
                } else {
                    displayLoading(false);

                    String dlgTitle = getString(R.string.select_user_company);
                    View dlg_View = LayoutInflater.from(getAppCore().getAppCurrentActivity()).inflate(R.layout.layout_listview, null);
                    ListView lvwItem = dlg_View.findViewById(R.id.lvw_item);
                    lvwItem.setAdapter(new DlgCompanyAdapter(getAppCore().getAppCurrentActivity(), itemList));
                    lvwItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The picker closes first, so only the follow-up request or message
                            // remains on screen.
                            if (currentDialog.isShowing()) {
                                currentDialog.dismiss();
                                currentDialog = null;
                            }

                            // An item id of -1 from the adapter marks an unusable row: an error is
                            // shown and the list is requested again.
                            if (-1 != (int) id) {
                                requestCompanyObj(itemList.get(position));
                            } else {
                                getAppCore().getAppCurrentActivity().showMessageBox(getString(R.string.failed_sel_item));
                                requestCompanyList();
                            }
                        }
                    });
                    // The dialog's OK button leaves the app rather than confirming, because a
                    // company is chosen by tapping a row.
                    currentDialog = getAppCore().getAppCurrentActivity().createMessageBox(dlgTitle, "", new CustomDialogListener() {
                        @Override
                        public void onOkClickListener() {
                            currentDialog = null;
                            exitApp();
                        }

                        @Override
                        public void onCancelClickListener() {

                        }

                        @Override
                        public void onCenterClickListener() {

                        }
                    }, dlg_View);
                    if ( null != currentDialog ) {
                        currentDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Loads the chosen company by company_id; its reply reaches goNextScreen through
     * handleProtocolResult.
     */
    private void requestCompanyObj(ObjCompanyList.Item item) {

        displayLoading(true);
        String[] params = { "company_id=" + item.company_id };
        getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.COMPANY_OBJLOAD, null, params, null, false, null);
    }


    /**
     * Serializes the request data with Gson into UTF-8 JSON and sends it as the raw body;
     * handleIdentityRequestInfo handles the reply. Any exception while encoding or sending clears
     * the loading and wait state, so the screen is not left blocked.
     */
    public void requestIdVerify(String[] params, IdentityVerificationRequestData data) {
        Gson gson = new Gson();
        byte[] body = null;
        try {
            body = gson.toJson(data).getBytes("UTF-8");
            getAppCore().onRequestByteData(ProtocolHttpRest.HTTP.IDENTITY_VERIFICATION_REQUEST_INFO_GET, params, body, false, null);
        } catch (Exception e) {
            displayLoading(false);
            setWaitHttpRes(false);
            e.printStackTrace();
            return;
        }
    }


    /**
     * Handles the verification-request reply. It checks that the info exists and that its result
     * code is "0000", then opens the verification app named by its app-scheme URL.
     */
    private void handleIdentityRequestInfo() {
        //---- initialize  --- //
        displayLoading(false);
        setWaitHttpRes(false);
        String url = null;
        //---- initialize  --- //

        IdentityVerificationInfo info = getAppCore().getAppDoc().mIdentityVerificationInfo;
        if ( null == info ) {
            showMessageBox(
                    "알 림",
                    "본인인증 요청 정보 획득에 실패하였습니다."
            );

            return ;
        }

        String resultCode = info.getResultCode();
        // Any code other than "0000" counts as a failure, and the server's reason is shown.
        if ( false == resultCode.equals("0000") ) {
            showMessageBox(
                    "알 림",
                    "본인인증 요청을 실패하였습니다.\n" + "사유 : " + info.getResultMessage()
            );

            return;
        }

        url = info.getAppScheme();

        if ( null == url || true == url.isEmpty() ) {
            showMessageBox(
                    "알 림",
                    "본인인증 앱 호출 정보가 없습니다."
            );
        } else if ( true == url.startsWith("kakaotalk") ) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));

                kakaoResultLauncher.launch(intent);
            } catch ( ActivityNotFoundException e ) {
                showPlayStoreDialog("market://details?id=com.kakao.talk");
            }
        } else if ( true == url.startsWith("naversearchapp") ) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));

                naverResultLauncher.launch(intent);
            } catch ( ActivityNotFoundException e ) {
                showPlayStoreDialog("market://details?id=com.nhn.android.search");
            }
        } else {
            // Any other scheme gets callbackScheme and packageName appended with '&', so the URL
            // must already carry a query string; the return arrives in onNewIntent.
            try {
                String uri = url + "&callbackScheme=" + getString(R.string.ID_VERIFICATION_SCHEME) + "&packageName=" + getApplicationContext().getPackageName();

                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));

                startActivity(intent);
            } catch ( ActivityNotFoundException e ) {
                // No app handles the URL: each of three known prefixes leads to its own store
                // page, and any other prefix shows the URL as an invalid request.
                if ( true == url.startsWith("tauthlink") ) {            // SKT PASS
                    showPlayStoreDialog("market://details?id=com.sktelecom.tauth");
                } else if ( true == url.startsWith("ktpasslink20") ) {    // KT PASS
                    showPlayStoreDialog("market://details?id=com.kt.ktauth");
                } else if ( true == url.startsWith("upluscorporation") ) { // LGU PASS
                    showPlayStoreDialog("market://details?id=com.lguplus.smartotp");
                } else {
                    showMessageBox(
                            "잘못된 요청입니다. scheme : " + url
                    );
                }
            }
        }
    }

    /**
     * Asks the server for the outcome on the given channel. The request uses the receipt id from
     * the stored request info, plus the receiver type code and shop key from the login reply;
     * handleIdentityResultInfo handles the answer.
     */
    public void requestIdentityResult(IdentityVerificationChannel channel) {
        if ( null == getAppCore().getAppDoc().mIdentityVerificationInfo ) {
            showMessageBox(
                    "알 림",
                    "본인 인증 정보가 없습니다."
            );
            return;
        }

        ObjLoginInfoHttp loginInfo = getAppCore().getAppDoc().mLoginInfoHttp;
        String receiptId = getAppCore().getAppDoc().mIdentityVerificationInfo.getReceiptId();
        // Without a receipt id there is nothing to look up, so no request is sent.
        if ( TsUtil.isEmptyString(receiptId) ) {
            showMessageBox(
                    "알 림",
                    "본인 인증 접수 번호가 잘못되었습니다."
            );
            return;
        }
        String[] params  = { "getResultInfo", channel.getChannelName() };
        IdentityVerificationResultRequestData data = new IdentityVerificationResultRequestData(loginInfo.receiverTypeCode, loginInfo.shop_key, receiptId);

        //---- initialize  --- //
        displayLoading(true);
        setWaitHttpRes(true);
        //---- initialize  --- //

        Gson gson = new Gson();
        byte[] body = null;
        try {
            body = gson.toJson(data).getBytes("UTF-8");
            getAppCore().onRequestByteData(ProtocolHttpRest.HTTP.IDENTITY_VERIFICATION_RESULT_INFO_GET, params, body, false, null);
        } catch (Exception e) {
            displayLoading(false);
            setWaitHttpRes(false);
            e.printStackTrace();
            return;
        }
    }


    /**
     * Handles the verification outcome. A result code other than "0000" is shown as a failure;
     * otherwise the state decides what comes next.
     */
    private void handleIdentityResultInfo() {
        //---- initialize  --- //
        displayLoading(false);
        setWaitHttpRes(false);
        //---- initialize  --- //

        IdentityVerificationResult info = getAppCore().getAppDoc().mIdentityVerificationResult;
        if ( null == info ) {
            showMessageBox(
                    "알 림",
                    "본인인증 결과 정보 획득에 실패하였습니다."
            );

            return ;
        }

        String resultCode = info.getResultCode();
        if ( false == resultCode.equals("0000") ) {
            showMessageBox(
                    "알 림",
                    "본인인증에 실패하였습니다.\n" + "사유 : " + info.getResultMessage()
            );

            return;
        }

        // NOT_PROCEED and AWAIT offer a retry that polls again on identityChannel. Refusal, expiry
        // and failure clear the stored request and result, and completion sends the login request
        // again.
        switch ( info.getState() ) {
            case NOT_PROCEED:
            case AWAIT:
            showMessageBox(
                    "알 림",
                    "본인인증이 아직 진행중입니다.",
                    "재시도",
                    new CustomDialogListener() {
                        @Override
                        public void onOkClickListener() {
                            requestIdentityResult(identityChannel);
                        }

                        @Override
                        public void onCancelClickListener() {

                        }

                        @Override
                        public void onCenterClickListener() {

                        }
                    }
            );

            break;
            case REFUSE:
            case EXPIRED:
            case FAIL:
            showMessageBox(
                    "알 림",
                    "본인인증에 실패하였습니다."
            );
            // With both fields cleared, a later requestIdentityResult stops at the missing-info
            // message until a new verification request is made.
            getAppCore().getAppDoc().mIdentityVerificationInfo = null;
            getAppCore().getAppDoc().mIdentityVerificationResult = null;

            break;
            case COMPLIETE:
            // The repeated login reply goes through handleLoginInfo, the terms list and the
            // encrypt-key step once more.
            requestLogin();

            getAppCore().getAppDoc().mIdentityVerificationInfo = null;
            getAppCore().getAppDoc().mIdentityVerificationResult = null;

            break;
        }
    }

    /**
     * Program info present: go on to the version check. Absent: show a failure that includes the
     * device phone number.
     */
    private void handleAppInfo() {
        if ( null != getAppCore().getAppDoc().mProgramInfo ) {
                checkAppVersion();
        } else {
            displayLoading(false);
            showLoginFailMessage(getString(R.string.failed_login) + " [" + TsUtil.getDevicePhoneNumber(this) + "]");
        }
    }

    /**
     * Handles the login reply. A non-empty login_key counts as success and leads to the terms
     * list; otherwise result_msg, or a generic text when it is empty, is shown.
     */
    private void handleLoginInfo() {
        displayLoading(false);

        ObjLoginInfoHttp loginInfoHttp = getAppCore().getAppDoc().mLoginInfoHttp;
        if ( null == loginInfoHttp ) {
            displayLoading(false);
            showLoginFailMessage(getString(R.string.failed_network_connect));
            return;
        } else if ( null != loginInfoHttp ) {
            if (false == TextUtils.isEmpty(loginInfoHttp.login_key)) {
                requestTermsList();
            } else {
                showLoginFailMessage(loginInfoHttp.result_msg);
            }

        } else {
            exitApp();
        }
    }

    private void handlePermissionResult(String[] permissions, int[] grantResults)
    {
        // One denied permission ends the app after the message. When the arrays differ in length,
        // or are both empty as after a cancelled request, nothing is checked and the battery step
        // runs.
        if ( grantResults.length == permissions.length ) {
            for (int i = 0; i < permissions.length; i++) {
                if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    showMessageBox(getString(R.string.failed_permission_denied), new CustomDialogListener() {
                        @Override
                        public void onOkClickListener() {
                            exitApp();
                        }

                        @Override
                        public void onCancelClickListener() {

                        }

                        @Override
                        public void onCenterClickListener() {

                        }
                    });

                    return;
                }
            }
        }
        // All permissions granted, or nothing to check: move on to the battery-optimization step.
        checkBatteryWhiteList(1);
    }

    private void handleSmsCertResult() {
        //---- initialize  --- //
        displayLoading(false);
        setWaitHttpRes(false);
        //---- initialize  --- //

        final int CERT_FAIL_TIMEOUT = -1;
        final int CERT_FAIL_DIFF_NUMBER = 0;
        final int CERT_SUCCESS = 1;

        int retCode = getAppCore().getAppDoc().mProcedureResult.ret_cd;
        switch ( retCode ) {
            case CERT_FAIL_TIMEOUT:
                smsCertificationDialog.onFailTimeout();

                break;

            case CERT_FAIL_DIFF_NUMBER:
                smsCertificationDialog.onFailDiffNumber();

                break;

            case CERT_SUCCESS:
                smsCertificationDialog.onRecvSMSCertificationSuccess();

                // Only success continues the login; the two failure cases just notify the dialog.
                onLoginSuccess();

                break;

            default:
                smsCertificationDialog.dismiss();

                showMessageBox(
                        "알 림",
                        "예기치 못한 오류가 발생하였습니다. 앱을 종료합니다.",
                        new CustomDialogListener() {
                            @Override
                            public void onOkClickListener() {
                                closeApp();
                            }

                            @Override
                            public void onCancelClickListener() {
                            }

                            @Override
                            public void onCenterClickListener() {
                            }
                        });

                break;
        }
    }

    private void handleTermsList() {
        displayLoading(false);
        // Cleared first so items from an earlier login attempt do not linger.
        pendingTermsQueue.clear();

        ObjTermsList obj = getAppCore().getAppDoc().mTermsList;
        // The consumed list is cleared from the document so a later reply is read fresh.
        getAppCore().getAppDoc().mTermsList = null;

        if ( null != obj && null != obj.getList() ) {
            ArrayList<ObjTermsList.Item> list = obj.getList();
            Iterator<ObjTermsList.Item> iter = list.iterator();
            while ( iter.hasNext() ) {
                ObjTermsList.Item item = iter.next();
                // Items without a URL are skipped, since the dialog can only show a URL in its
                // WebView.
                if ( null != item && true == !TextUtils.isEmpty(item.termsUrl) ) {
                    pendingTermsQueue.offer(item);
                }
            }
        }

        // Example: three terms, one with an empty termsUrl, queue two items; the first is shown
        // now and the second waits in the queue. With none queued, the flow goes straight to the
        // encrypt-key step.
        if ( true == pendingTermsQueue.isEmpty() ) {
            checkEncryptKey();
        } else {
            ObjTermsList.Item item = (ObjTermsList.Item)pendingTermsQueue.poll();
            showTermsDialog(item);
        }
    }

    /**
     * Finishes the login once the reply passes isLogin(). It tags analytics and crash reports,
     * saves or clears the ID, stores the login key, then goes to the company list or to contract
     * signing first.
     */
    private void onLoginSuccess() {
        ObjLoginInfoHttp loginInfoHttp = getAppCore().getAppDoc().mLoginInfoHttp;
        if ( null != loginInfoHttp && false != loginInfoHttp.isLogin() ) {
            // Analytics and crash reports use company_id as the user id.
            FirebaseAnalytics.getInstance(this).setUserId(String.valueOf(loginInfoHttp.company_id));
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(loginInfoHttp.company_id));

            SharedPreferences prefs = getSharedPreferences("PrefData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // Only the ID is remembered; the password key is always written empty, so
            // loadSavedLogin restores an empty password field.
            if(saveIdCheckBox.isChecked()) {
                editor.putString("ShopUserLoginID", idEdit.getText().toString());
                editor.putString("ShopUserLoginPW", "");   // 비밀번호는 저장하지 않음
            } else {
                editor.putString("ShopUserLoginID", "");
                editor.putString("ShopUserLoginPW", "");
            }
            // commit writes synchronously before the flow moves on.
            editor.commit();

            getAppCore().getAppDoc().setLoginKey(loginInfoHttp.login_key);

            // need_dm_agreement equal to 1 sends the user to sign first; request code 703 brings
            // the flow back to requestCompanyList through onActivityResult.
            if ( loginInfoHttp.need_dm_agreement != 1 ) {
                requestCompanyList();
            } else {
                Intent intent = ContractActivity.getIntentForContractSign(this);
                startActivityForResult(intent, 703);
            }
        } else {
             showLoginFailMessage(getAppCore().getAppDoc().mLoginInfoHttp.result_msg);
        }
    }

    private void loadSavedLogin() {
        SharedPreferences prefs = getSharedPreferences("PrefData", Context.MODE_PRIVATE);
        String savedId = prefs.getString("ShopUserLoginID", "");
        String savedPw = prefs.getString("ShopUserLoginPW", "");

        idEdit.setText(savedId);
        pwEdit.setText(savedPw);

        // A saved ID means the user chose to keep it, so the box is checked and the cursor placed
        // after the last character.
        if(!savedId.equals("")) {
            saveIdCheckBox.setChecked(true);
            idEdit.requestFocus();
            int length = idEdit.getText().length();
            idEdit.setSelection(length);
        }
    }

    private void applyCheckBoxTint(CheckBox checkBox) {
        // Leaves the default tint for one build flavor, and does nothing when the box is null.
        if (null == checkBox || true == TextUtils.equals(BuildConfig.FLAVOR, "herodv")) {
            return;
        }

        ColorStateList check = ContextCompat.getColorStateList(this, ProjectColor.getBackButtonBackgroundTintColor(-1));
        checkBox.setButtonTintList(check);
    }


    /**
     * An empty message falls back to the generic login-failure text.
     */
    private void showLoginFailMessage(String message) {
        if (true == TextUtils.isEmpty(message)) {
            message = getString(R.string.failed_need_login_fail);
        }

        showMessageBox(getString(R.string.alert), message);
        return;
    }

    private SMSCertificationDialog smsCertificationDialog = null;

    /**
     * When the dialog yields a token, sends the device id and the token for confirmation.
     * handleSmsCertResult then calls back into this dialog, so the field must stay set until the
     * reply arrives.
     */
    private void showSmsCertificationDialog() {
        smsCertificationDialog = new SMSCertificationDialog(this, 300000L, (String certToken) -> {
            displayLoading(true);
            setWaitHttpRes(true);

            String params[] = {
                    "device_unique_id=" + TsUtil.getDeviceUUID(this),
                    "cert_auth_token=" + certToken,
            };

            getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.SMS_CERTIFICATION_CONFIRM_CERTIFICATION, null, params, null, false, null);
            return null;
        });
        smsCertificationDialog.show();
    }

    private IdVerifyDialog idVerifyDialog = null;

    private IdVerifyMvnoSelectDialog idVerifyMvnoSelectDialog = null;

    private void showIdVerifyDialog() {
        // The channel dialog is built with verificationTypeFlag from the login reply; closing it,
        // or the carrier dialog, calls cancelIdVerify.
        idVerifyDialog = new IdVerifyDialog(this, getAppCore().getAppDoc().mLoginInfoHttp.verificationTypeFlag, (IdentityVerificationChannel channel) -> {
            if ( IdentityVerificationChannel.PASS == channel ) {
                // PASS 는 통신사를 먼저 고른다
                idVerifyMvnoSelectDialog = new IdVerifyMvnoSelectDialog(this, (String isp) -> {
                    // Carrier chosen: the PASS request goes out with that carrier as isp.
                    requestIdVerify(channel, isp);
                    return null;
                }, () -> {
                    cancelIdVerify();
                    return null;
                });
                idVerifyMvnoSelectDialog.show();
            } else {
                // Other channels need no carrier, so isp is sent empty.
                requestIdVerify(channel, "");
            }
            return null;
        }, () -> {
            cancelIdVerify();
            return null;
        });
        idVerifyDialog.show();
    }

    /**
     * Fills the request data from the receiver fields of the login reply, with the fixed platform
     * value "ANDROID", and sends it through the public overload above.
     */
    private void requestIdVerify(IdentityVerificationChannel channel, String isp) {
        ObjLoginInfoHttp loginInfo = getAppCore().getAppDoc().mLoginInfoHttp;
        String[] params = { "getRequestInfo", channel.getChannelName() };
        IdentityVerificationRequestData data = new IdentityVerificationRequestData(loginInfo.shop_key, loginInfo.receiverHp,
                loginInfo.receiverName, loginInfo.receiverBirthday, "", "", isp, loginInfo.receiverTypeCode, true, "ANDROID");

        //---- initialize  --- //
        displayLoading(true);
        setWaitHttpRes(true);
        //---- initialize  --- //

        requestIdVerify(params, data);
    }

    // 본인인증을 닫으면 이번 로그인은 끝난다
    private void cancelIdVerify() {
        // With the login info and key cleared, the user must log in again from the start.
        getAppCore().getAppDoc().mLoginInfoHttp = null;
        getAppCore().getAppDoc().setLoginKey("");
    }


    /**
     * Shows one term in a WebView dialog. Agreeing sends the agreement and refusing either closes
     * the app or skips the term; each path then shows the next queued term or moves on to the
     * encrypt-key step.
     */
    private void showTermsDialog(ObjTermsList.Item item ) {
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_webview, null);
        WebView webView = view.findViewById(R.id.wvw_view);
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is on and the cache is off, so the terms page is loaded fresh each time.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        webView.loadUrl(item.termsUrl);
        // The deny label goes on the cancel button and the agree label on the OK button, the same
        // label order showMessageBox uses elsewhere in this screen.
        currentDialog = createMessageBox(item.termsTitle, "", getString(R.string.deny), getString(R.string.agree), new CustomDialogListener() {
            @Override
            public void onOkClickListener() {
                requestTermAgree(item, true);
                currentDialog = null;
            }

            @Override
            public void onCancelClickListener() {

                // 필수 약관을 거부하면 앱을 종료한다
                if (1 == item.termsTypeCode)
                {
                    getAppCore().showToast(getString(R.string.termDenyExitToast));
                    closeApp();
                }
                else
                {
                    // Refusing an optional term sends nothing to the server and moves on to the
                    // next queued term.
                    requestTermAgree(item, false);
                }

                currentDialog = null;
            }

            @Override
            public void onCenterClickListener() {

            }
        }, view);
        if (currentDialog != null) {
            currentDialog.show();
        }
    }


    /**
     * With isForced true the cancel button is labelled cancel and closes the app; with false it is
     * labelled for later and the login goes on.
     */
    private void showUpdateDialog(Boolean isForced){
        String cancel_str = getString(isForced ? R.string.cancel : R.string.app_update_next);
        String ok_str = getString(R.string.ok);
        String title = getString(R.string.app_update);
        String message = getString(R.string.app_update_msg);
        showMessageBox(title,message,cancel_str,ok_str, new CustomDialogListener() {
            @Override
            public void onOkClickListener() {
                // Marks the update as started in the app core before UpdateManager runs with the
                // program info.
                getAppCore().setAppUpdate(true);
                UpdateManager updateManager = new UpdateManager();
                updateManager.startUpdate(IntroActivity.this, getAppCore().getAppDoc().mProgramInfo);
            }

            @Override
            public void onCancelClickListener() {
                if ( isForced ) {
                    closeApp();
                } else {
                    requestLogin();
                }
            }

            @Override
            public void onCenterClickListener() {

            }
        });
    }

    private void checkNetworkAndInit()
    {
        // The do-while(false) lets the no-network branch break out before the token fetch and the
        // app-info request.
        do {
			if (false == TsUtil.isNetworkUse(this))
			{
				showMessageBox(getString(R.string.failed_network_not_connect), new CustomDialogListener() {
					@Override
					public void onOkClickListener() {
						finish();
					}

					@Override
					public void onCancelClickListener() {

					}

					@Override
					public void onCenterClickListener() {

					}
				});

            break;
        }

			displayLoading(true);

			// The app-info request is sent only inside this completion callback, after fcmToken
			// has been set either way, so requestLogin later sends either the token or an empty
			// string.
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task)
			{
				if (!task.isSuccessful())
				{
					fcmToken = "";
				} else {
					fcmToken = task.getResult().getToken();
				}

				displayLoading(true);

				String[] params =
						{
								"brand_code=" + brandCode,
								"app_version=94",
						};
				getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.APPLICATION_INFO_GET, null, params, null, false, null);
			}
		});
		} while (false);

	}

	private void requestTermsList()
	{
		displayLoading(true);

		getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.TERMS_LIST, null, null, null, false, null);
	}

	/**
	 * Agreeing sends TERM_AGREE with the term's nid, and its own Handler decides what to show
	 * next. Refusing an optional term moves straight on to the next queued term or to the
	 * encrypt-key step.
	 */
	private void requestTermAgree(ObjTermsList.Item termAgreeItem, Boolean isTermAgree) {
        displayLoading(true);

        if ( true == isTermAgree ) {
            String[] params =
                    {
                            "terms_nid=" + termAgreeItem.nid,
                    };
            getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.TERM_AGREE, null, params, null, false, new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // 동의 처리에 실패한 약관은 다시 큐에 넣어 재표시한다
                    if ( null == getAppCore().getAppDoc().mTermsResult ) {
                        // The item goes to the tail and the head is shown; when it was the only
                        // one left, the same term is shown again.
                        pendingTermsQueue.offer(termAgreeItem);
                        ObjTermsList.Item item = (ObjTermsList.Item)pendingTermsQueue.poll();
                        showTermsDialog(item);
                    } else {
                        ObjProcedureResult result = getAppCore().getAppDoc().mTermsResult;
                        // A ret_cd of zero or below means the agreement was not recorded. The item
                        // is re-added at the tail with the server's message, so with queue [B] a
                        // failed A becomes [B, A] and B is shown next.
                        if ( 0 >= result.ret_cd ) {
                            pendingTermsQueue.offer(termAgreeItem);
                            getAppCore().showToast(result.ret_msg);
                        }

                        if ( 0 == pendingTermsQueue.size() ) {
                            checkEncryptKey();
                        } else {
                            ObjTermsList.Item item = (ObjTermsList.Item)pendingTermsQueue.poll();
                            showTermsDialog(item);
                        }
                    }
                }
            });
        } else {
            if ( 0 == pendingTermsQueue.size() ) {
                checkEncryptKey();
            } else {
                ObjTermsList.Item item = (ObjTermsList.Item)pendingTermsQueue.poll();
                showTermsDialog(item);
            }
        }
    }

	/**
	 * Releases the AppCore instance when one exists, moves the task to the back and finishes this
	 * activity.
	 */
	private void closeApp()
	{
		if ( null != getAppCore() )
			AppCore.releaseInstance();

		moveTaskToBack(true);
		finish();
	}

	/**
	 * Sends the typed ID and password with the device model, device id, phone number and the token
	 * from checkNetworkAndInit; handleLoginInfo handles the reply.
	 */
	public void requestLogin() {

		String[] params =
				{
						"app_version=94",
						"login_id=" + idEdit.getText().toString(),
						"login_pw=" + pwEdit.getText().toString(),
						"device_name=" + TsUtil.getDevicePhoneModel(),
						"device_unique_id=" + TsUtil.getDeviceUUID(this),
						"fcm_token=" + fcmToken,
						"device_num=" + TsUtil.getDevicePhoneNumber(this),
				};
		getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.SHOPUSER_LOGIN, null, params, null, false, null);
	}

	private void requestCompanyList() {

		// handleCompanyList handles the reply.
		getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.COMPANY_LIST, null, null, null, false, null);
		return;

	}

    private void checkAppVersion() {
        // Example: a server version of 94 or lower logs in at once; 95 opens the update dialog,
        // which is forced unless is_allow_low_version equals 1.
        if ( getAppCore().getAppDoc().mProgramInfo.app_version <= 94 ) {
            requestLogin();
            return;
        }

        displayLoading(false);
        showUpdateDialog(1 != getAppCore().getAppDoc().mProgramInfo.is_allow_low_version);
    }

    /**
     * Sends the app key and the current timestamp in seconds to serverUrl; the reply goes to
     * webAddressHandler, not to onRecvControllerEvent.
     */
    private void requestWebAddress() {
        String url[] = {
                serverUrl,
        };

        String params[] = {
                "uak=" + getAppCore().getAppKey(),
                "lts=" + TsUtil.getCurrentTimeStampSecond(),
        };

        getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.WEB_ADDRESS_GET, url, params, null, false, webAddressHandler);
    }

    private void checkEncryptKey() {
        // Requires login info to be present. Values 11 and 51 need an extra verification step that
        // ends in onLoginSuccess, and any other value succeeds at once.
        int encryptKey = getAppCore().getAppDoc().mLoginInfoHttp.encrypt_key;
        switch ( encryptKey ) {
            case 11: // SMS 인증
                showSmsCertificationDialog();
                break;

            case 51: // ID 인증
                showIdVerifyDialog();
                break;

            default:
                onLoginSuccess();
        }
    }

	@Override
	public void onRecvControllerEvent(IAppNotify.APP_NOTIFY which, Object obj)
	{
		// Events are handled here only while the core exists, the app is not exiting and this
		// activity is visible; otherwise, and for other event kinds, the base class handles them.
		if ( null == getAppCore() || false != getAppCore().isAppExit() || false == isActivityVisible() )
		{
			super.onRecvControllerEvent(which, obj);
			return;
		}
		{
			switch(which)
			{
				case WEB_RECV_JSON:
					{
						handleProtocolResult(obj);
						return;
					}

				case WEB_RECV_FAIL:
					{
						//---- initialize  --- //
						ProtocolHttpRest protocol = (ProtocolHttpRest)obj;
						//---- initialize  --- //
						String msg = protocol.getBodyMsg();
						// An empty body falls back to the network-failure text, so the dialog
						// appears unless that resource is empty; OK then exits the app.
						if(true == TsUtil.isEmptyString(msg))
							msg = getString(R.string.failed_network_connect);
						displayLoading(false);
						setWaitHttpRes(false);
						if(false == TsUtil.isEmptyString(msg))
						{
							showMessageBox(msg, new CustomDialogListener() {
								@Override
								public void onOkClickListener() {
									exitApp();
								}

								@Override
								public void onCancelClickListener()
								{

								}

								@Override
								public void onCenterClickListener() {

								}
							});

						}
						return;
					}
			}
		}

		super.onRecvControllerEvent(which, obj);
	}

	/**
	 * OK opens the given store URL; cancel only closes the message.
	 */
	private void showPlayStoreDialog(String url) {
		showMessageBox("앱이 설치되어있지 않습니다. PlayStore로 이동하여 설치를 진행합니다.", new CustomDialogListener() {
			@Override
			public void onOkClickListener() {
				Intent intent = new Intent();
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}

			@Override
			public void onCancelClickListener() {

			}

			@Override
			public void onCenterClickListener() {

			}
		});
	}

	public void goNextScreen() {
		// Posts GO_NEXT_SCREEN as an ordinal after DELAY_MS_GO_NEXT_SCREEN, which is 1200 ms;
		// goNextScreenHandler maps it back with fromOrdinal.
		goNextScreenHandler.sendEmptyMessageDelayed(HANDLER_REQUEST_WHAT.GO_NEXT_SCREEN.ordinal(), DELAY_MS_GO_NEXT_SCREEN);
	}

    public static final int DELAY_MS_GO_NEXT_SCREEN = 1200;
	/**
	 * Created during field initialization on the main thread, so this Handler is bound to the main
	 * looper.
	 */
	private Handler goNextScreenHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean result = false;
			HANDLER_REQUEST_WHAT which = HANDLER_REQUEST_WHAT.fromOrdinal(msg.what);
			switch(which)
			{
				// No action is taken for this code.
				case CHECK_MEMBER_TERM_AGREE :
				    break;

                case GO_NEXT_SCREEN:
                {
                    displayLoading(false);

                    // Below API 23 with map type 0, the type is set to 1 and saved, and the flow
                    // waits for OK on the notice; in every other case it moves on at once.
                    if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (getAppCore().getAppDoc().mMapType == 0) ) {
                        getAppCore().getAppDoc().mMapType = 1;
                        getAppCore().getDevice().writeAppMap(getAppCore().getAppDoc().mMapType);

                        showMessageBox("지도 변경 알림", "카카오 지도 지원 정책에 따라 이 디바이스에서는 카카오 지도를 사용 할 수 없습니다. 지도 설정이 네이버 지도로 변경되었습니다.", new CustomDialogListener() {
                            @Override
                            public void onOkClickListener() {
                                checkLocalB2BAgreement();
                            }
                            @Override
                            public void onCancelClickListener() {

                            }
                            @Override
                            public void onCenterClickListener() {

                            }
                        });

                        break;
                    }

					checkLocalB2BAgreement();
                }
                break;
			}
			return result;
		}
	});


    // 세금 관리 동의가 필요하면 동의 화면으로, 아니면 메인 화면으로 이동
    public void checkLocalB2BAgreement() {
        // Without login info the method returns silently and the screen stays as it is.
        if ( getAppCore() == null || getAppCore().getAppDoc() == null || getAppCore().getAppDoc().mLoginInfoHttp == null )
            return;

        ObjLoginInfoHttp loginInfoHttp = getAppCore().getAppDoc().mLoginInfoHttp;
        // Example: a nonzero tax kind with shop_config_flag 0x00000003 gives 0 for the masked bit,
        // so the agreement screen opens. With 0x01000003 the masked value is 0x01000000, which is
        // above 0, so the main screen opens.
        if ( loginInfoHttp.shop_tax_management_kind_cd != 0 && (loginInfoHttp.shop_config_flag & 0x01000000) <= 0 ) {
            goTaxAgreement();
            return;
        }

        goMainActivity();
    }

    public void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // The intro is finished right after, so Back from the main screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityWithFadeInOut(intent);
        finish();
    }

    private void goTaxAgreement() {
        Intent intent = new Intent(this, ShopTaxManagementAgreementActivity.class);
        // Finished right after, as in goMainActivity, so this screen is not kept behind the
        // agreement screen.
        startActivityWithFadeInOut(intent);
        finish();
    }

	public boolean checkBatteryWhiteList(int requestCode)
	{
		batteryWhiteListChecked = true;

		// Once the user has declined, the saved mIsWhiteListGone above 0 skips this check on every
		// later call.
		if ( getAppCore().getAppDoc().mIsWhiteListGone > 0 )
			return true;

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			batteryWhiteListChecked = powerManager.isIgnoringBatteryOptimizations(getPackageName());
		}

		if ( false == batteryWhiteListChecked )
		{
			showMessageBox(
					getString(R.string.dlg_title_battery)
					, getString(R.string.text_msg_battery)
					, getString(R.string.ok)
                    , new CustomDialogListener() {
                        @Override
                        public void onOkClickListener() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // The request code comes back in onActivityResult; both callers in
                            // this screen pass 1.
                            startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void onCancelClickListener() {

                            if ( getAppCore() != null ) {
                                // Saved through writeWhiteListGone so that later launches skip the
                                // prompt as well.
                                getAppCore().getAppDoc().mIsWhiteListGone = 1;
                                getAppCore().getDevice().writeWhiteListGone(getAppCore().getAppDoc().mIsWhiteListGone);
                            }
                        }

                        @Override
                        public void onCenterClickListener() {

                        }
                    }
                );

			// Returns false while the exemption is missing and true when exempt, already declined,
			// or below API 23.
			return false;
		}

		return true;
	}

    public void introShowExit()
    {
        // The right button exits through closeApp; the left button only dismisses the dialog.
        showMessageBox(getString(R.string.app_exit_title), //제목
                getString(R.string.app_exit_message), //내용
                getString(R.string.cancel),  //왼쪽버튼
                getString(R.string.exit),//오른쪽 버튼
                new CustomDialogListener() {
                    @Override
                    public void onOkClickListener() {
                        closeApp();
                    }

                    @Override
                    public void onCancelClickListener() {

                    }

                    @Override
                    public void onCenterClickListener() {
                    }
        });
    }

    /**
     * The launched app's result content is ignored; its return alone triggers polling for the
     * outcome.
     */
    private void onKakaoResult(ActivityResult result) {
        identityChannel = IdentityVerificationChannel.KAKAO;
        requestIdentityResult(IdentityVerificationChannel.KAKAO);
    }

    private void onNaverResult(ActivityResult result) {
        identityChannel = IdentityVerificationChannel.NAVER;
        requestIdentityResult(IdentityVerificationChannel.NAVER);
    }

    /**
     * Message codes for goNextScreenHandler, sent and read back as ordinals.
     */
    public enum HANDLER_REQUEST_WHAT {
        CHECK_MEMBER_TERM_AGREE,
        GO_NEXT_SCREEN;

        /**
         * values() returns a new copy on each call, so it is cached once; fromOrdinal throws
         * ArrayIndexOutOfBoundsException for an ordinal outside the enum.
         */
        public static HANDLER_REQUEST_WHAT[] allValues = values();

        public static HANDLER_REQUEST_WHAT fromOrdinal(int ordinal) {
            return allValues[ordinal];
        }
    }
}
