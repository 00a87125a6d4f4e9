/*
 * Runs one named server procedure per instance as an HTTP POST on a shared pool of daemon threads,
 * then reports the outcome to the app. requestJson and requestBytes build the target from
 * getBaseUrl. post() sends the request with the app key, and also the login key once
 * SHOPUSER_LOGIN has stored one. applyReply parses the reply into the class that getTargetType
 * picks, and setTarget writes it into AppDoc or a model's static result. Without a caller-given
 * URL, the base is the REST address that a successful WEB_ADDRESS_GET stores in AppCore, so that
 * call must come first. bodyMsg is written on the worker thread before deliver runs, so receivers
 * read it only after they are notified.
 */
package melneren.shopuser.mobileapp.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melneren.companyuser.mobileapp.object.IdentityVerificationInfo;
import melneren.companyuser.mobileapp.object.IdentityVerificationResult;
import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.appmain.AppDoc;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.object.AdminContactList;
import melneren.shopuser.mobileapp.object.ObjApplicationInfo;
import melneren.shopuser.mobileapp.object.ObjCashPointReuqestList;
import melneren.shopuser.mobileapp.object.ObjCompanyList;
import melneren.shopuser.mobileapp.object.ObjCompanySettings;
import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjNoticeDetail;
import melneren.shopuser.mobileapp.object.ObjNoticeList;
import melneren.shopuser.mobileapp.object.ObjOperatingState;
import melneren.shopuser.mobileapp.object.ObjPgCardPayResultKicc;
import melneren.shopuser.mobileapp.object.ObjProcedureResult;
import melneren.shopuser.mobileapp.object.ObjRecvMsg;
import melneren.shopuser.mobileapp.object.ObjRunningCount;
import melneren.shopuser.mobileapp.object.ObjShopCashAmount;
import melneren.shopuser.mobileapp.object.ObjSystemMessage;
import melneren.shopuser.mobileapp.object.ObjTermsList;
import melneren.shopuser.mobileapp.object.OrderCostDetail;
import melneren.shopuser.mobileapp.object.ShopAgreement;
import melneren.shopuser.mobileapp.service.BackgroundService;
import melneren.shopuser.mobileapp.tsutility.TsUtil;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

/**
 * One REST call: an HTTP POST to &lt;base&gt;&lt;procedure name&gt; on a background thread. The reply
 * is parsed into the AppDoc field (or static) its callers read, or that field is set to null on
 * failure, and then it is delivered: to the Handler when one is given, else to the service (service
 * requests) or to the current activity.
 */
public class ProtocolHttpRest {

    /**
     * Each constant's name is sent verbatim as the last path segment of the URL, so renaming one
     * changes the endpoint. Its ordinal travels as arg1 in Handler messages, so reordering the
     * constants changes what Handler receivers see.
     */
    public enum HTTP {
        WEB_ADDRESS_GET,
        APPLICATION_INFO_GET,
        SHOPUSER_LOGIN,
        TERMS_LIST,
        TERM_AGREE,
        SMS_CERTIFICATION_CONFIRM_CERTIFICATION,
        COMPANY_LIST,
        COMPANY_OBJLOAD,
        IDENTITY_VERIFICATION_REQUEST_INFO_GET,
        IDENTITY_VERIFICATION_RESULT_INFO_GET,
        NOTICE_DETAIL_GET,
        NOTICE_BOARD_OBJ_READ,
        NOTICE_BOARD_LIST,
        SHOP_CASH_AMOUNT_GET,
        ORDER_COST_DETAIL,
        CONTRACT_AGREEMENT_LOAD,
        CONTRACT_AGREEMENT_SAVE,
        CASH_POINT_REQUEST_OBJ_LOAD,
        PG_CARDPAY_REQUEST_KICC_OBJ_SVAE,
        PG_CARDPAY_REQUEST_KICC,
        ADMIN_CONTACT_LIST,
        RECV_FROM_COMPANY_MSG_GET,
        RECV_FROM_DRIVER_MSG_GET,
        ORDER_RUNNING_COUNT_GET,
        ORDER_LIST,
        SHOP_OPERATIONG_STATE_OBJ_LOAD,
        SHOP_ORDER_SETUP_OBJ_LOAD,
        SHOP_ORDER_SETUP_EXTRA_COST_BY_DAY,
        SHOP_ORDER_SETUP_EXTRA_COST_BY_TIME,
        SYSTEM_MESSAGE_TO_CLIENT,
        ORDER_OBJECT,
        ORDER_CHANGE_CUSTOMER_COST,
        ORDER_CHANGE_ADDRESS,
        ORDER_STATE_CHANGE,
        ORDER_CHANGE_CUSTOMER_PAY_TYPE,
    }

    /**
     * Maps the code's fixed hosts to other addresses: system property shopuser.hosts, else the
     * environment variable SHOPUSER_HOSTS, e.g.
     * "app.service.example=http://127.0.0.1:18080,app.fallback.example=http://127.0.0.1:18081".
     */
    public static final String HOSTS_PROPERTY = "shopuser.hosts";
    public static final String HOSTS_ENV = "SHOPUSER_HOSTS";

    /**
     * Used for I/O failures such as timeouts or an unknown host, and for a non-200 reply whose
     * error body is empty.
     */
    private static final String FAIL_CONNECT = "서버와 통신하지 못했습니다. 잠시 후 다시 시도해 주세요.";
    /**
     * Used when a 200 reply cannot be parsed, or when a WEB_ADDRESS_GET reply lacks rest_url.
     */
    private static final String FAIL_RESPONSE = "서버 응답을 처리하지 못했습니다.";
    /**
     * Used when the caller passed no URL and AppCore holds no REST address yet.
     */
    private static final String FAIL_NO_ADDRESS = "서버 주소를 받지 못했습니다. 다시 로그인해 주세요.";

    /**
     * Connect waits up to 10 s and each blocking read up to 20 s; either timeout surfaces as an
     * IOException and so as FAIL_CONNECT.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 20000;

    /**
     * A cached pool starts threads on demand and reuses idle ones, so requests run in parallel and
     * may finish in any order. Daemon threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ProtocolHttpRest");
        thread.setDaemon(true);
        return thread;
    });

    private final AppCore appCore;
    private final HTTP procName;
    /**
     * Empty until a failure writes the user-facing text. On failure it is also passed as the
     * Handler message's obj.
     */
    private String bodyMsg = "";

    public ProtocolHttpRest(AppCore appCore, HTTP procName) {
        this.appCore = appCore;
        this.procName = procName;
    }

    public HTTP getProcName() {
        return procName;
    }

    // 실패 시 사용자에게 보여줄 문구
    public String getBodyMsg() {
        return bodyMsg;
    }

    /**
     * params are "key=value" strings, sent form-encoded; with a body, the body is sent as JSON and
     * the params go into the query string.
     */
    public void requestJson(String[] url, String[] params, String body, Handler handler, boolean toService) {
        // Everything, including parameter encoding, runs on a pool thread, and deliver is reached
        // exactly once on each path through the lambda.
        executor.execute(() -> {
            // For example, params {"id=5", "memo=a b"} become "id=5&memo=a+b". With a body, that
            // string goes into the query; without one, it is the form body.
            String query = joinParams(params);
            // A caller-given url[0] wins, which is how WEB_ADDRESS_GET reaches its address before
            // any REST address exists.
            String base = getBaseUrl(url);
            boolean success;
            if (base == null) {
                bodyMsg = FAIL_NO_ADDRESS;
                success = false;
            } else if (body != null) {
                String target = base + procName.name() + (query.isEmpty() ? "" : "?" + query);
                success = post(target, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                success = post(base + procName.name(), "application/x-www-form-urlencoded; charset=utf-8",
                        query.getBytes(StandardCharsets.UTF_8));
            }
            deliver(success, handler, toService);
        });
    }

    /**
     * pathSegments (may be null) are appended to the procedure's URL; data is the raw body.
     */
    public void requestBytes(String[] pathSegments, byte[] data, Handler handler) {
        executor.execute(() -> {
            // Byte uploads never take a caller URL, so they need a stored REST address.
            String base = getBaseUrl(null);
            boolean success;
            if (base == null) {
                bodyMsg = FAIL_NO_ADDRESS;
                success = false;
            } else {
                StringBuilder target = new StringBuilder(base).append(procName.name());
                if (pathSegments != null) {
                    for (String segment : pathSegments) {
                        // URLEncoder turns spaces into '+', which a path would keep literally, so
                        // they become %20. For example, "a b/c" becomes "a%20b%2Fc", keeping each
                        // segment a single path component.
                        target.append('/').append(encode(segment).replace("+", "%20"));
                    }
                }
                // A null array is sent as an empty body rather than failing.
                success = post(target.toString(), "application/octet-stream", data == null ? new byte[0] : data);
            }
            // Byte replies never go to the service, only to the handler or the current activity.
            deliver(success, handler, false);
        });
    }

    /**
     * Rewrites a URL whose host is mapped by the hosts setting to the mapped base, keeping its path
     * and query. Without the setting, or for an unmapped host, the URL stands.
     */
    public static String mapHost(String url) {
        // A non-empty system property wins, and the environment variable is read only when the
        // property is unset or empty.
        String setting = System.getProperty(HOSTS_PROPERTY);
        if (setting == null || setting.isEmpty()) {
            setting = System.getenv(HOSTS_ENV);
        }
        if (setting == null || setting.isEmpty() || url == null) {
            return url;
        }
        try {
            URL source = new URL(url);
            // Entries are checked in order and the first host match wins. The match ignores case
            // and the source port.
            for (String entry : setting.split(",")) {
                int split = entry.indexOf('=');
                // split > 0 skips entries that have no '=' or an empty host before it.
                if (split > 0 && entry.substring(0, split).trim().equalsIgnoreCase(source.getHost())) {
                    String base = entry.substring(split + 1).trim();
                    // Dropping one trailing slash keeps the path's own leading slash from
                    // doubling.
                    if (base.endsWith("/")) {
                        base = base.substring(0, base.length() - 1);
                    }
                    return base + (source.getFile().isEmpty() ? "/" : source.getFile());
                }
            }
        } catch (MalformedURLException e) {
            // 주소 형식이 아니면 그대로 쓴다
        }
        // Reached for a malformed URL or when no entry names its host.
        return url;
    }

    // 요청 주소 : WEB_ADDRESS_GET 은 호출자가 준 주소, 그 외는 WEB_ADDRESS_GET 이 알려준 REST 주소
    private String getBaseUrl(String[] url) {
        // Only url[0] is read. The stored REST address is not mapped again here because
        // WEB_ADDRESS_GET stored it already mapped.
        String base = (url != null && url.length > 0 && url[0] != null) ? mapHost(url[0]) : appCore.getRetroServer();
        if (base == null) {
            return null;
        }
        return base.endsWith("/") ? base : base + "/";
    }

    private static String joinParams(String[] params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (String param : params) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Only the text after the first '=' is encoded and the key is kept as given, so
                // "memo=a&b=c" becomes "memo=a%26b%3Dc". A param without '=' is encoded whole.
                int split = param.indexOf('=');
                if (split < 0) {
                    builder.append(encode(param));
                } else {
                    builder.append(param, 0, split + 1).append(encode(param.substring(split + 1)));
                }
            }
        }
        // Null or empty params give "", which adds no query string and sends an empty form body.
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            // UTF-8 is a charset every Java platform must support, so the raw-text fallback below
            // is not expected to be taken.
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            return text;
        }
    }

    private boolean post(String target, String contentType, byte[] data) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", contentType);
            // The app key is sent with every request; the login key is sent only after setTarget
            // has stored a non-empty one from SHOPUSER_LOGIN.
            connection.setRequestProperty("X-App-Key", appCore.getAppKey());
            String loginKey = appCore.getAppDoc().getLoginKey();
            if (!TsUtil.isEmptyString(loginKey)) {
                connection.setRequestProperty("X-Login-Key", loginKey);
            }
            // Closing the output stream finishes the request body before the response code is
            // read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }

            // Only 200 counts as success, so any other status, including other 2xx codes, is
            // treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-empty server error body is shown to the user as it is; an empty one falls
                // back to FAIL_CONNECT.
                String message = readText(connection.getErrorStream());
                bodyMsg = message.isEmpty() ? FAIL_CONNECT : message;
                // Clearing the target on every failure keeps a reader from taking an earlier
                // call's data as this reply. NOTICE_BOARD_LIST gets an empty list instead of null.
                setTarget(null);
                return false;
            }
            if (!applyReply(readText(connection.getInputStream()))) {
                bodyMsg = FAIL_RESPONSE;
                setTarget(null);
                return false;
            }
            return true;
        } catch (IOException e) {
            bodyMsg = FAIL_CONNECT;
            setTarget(null);
            return false;
        } finally {
            // The connection is released on every path, whether the call succeeded, failed or
            // threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        // getErrorStream can return null when the server sent no body, and this turns that into
        // "".
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Only rest_url is read from the WEB_ADDRESS_GET reply; Gson ignores any other keys.
     */
    private static class WebAddress {
        String rest_url;
    }

    // false : 응답을 해석할 수 없음
    private boolean applyReply(String text) {
        try {
            Gson gson = new Gson();
            switch (procName) {
                case WEB_ADDRESS_GET: {
                    WebAddress address = gson.fromJson(text, WebAddress.class);
                    // A reply without rest_url counts as unparseable, and AppCore keeps whatever
                    // address it had.
                    if (address == null || TsUtil.isEmptyString(address.rest_url)) {
                        return false;
                    }
                    // The address is stored already mapped, so getBaseUrl uses it as it is for
                    // every later procedure.
                    appCore.setRetroServer(mapHost(address.rest_url));
                    return true;
                }
                // These replies are neither parsed nor checked, and no AppDoc field changes, yet
                // the caller is still told the request succeeded.
                case NOTICE_BOARD_OBJ_READ:
                case ORDER_LIST:
                case ORDER_OBJECT:
                case SHOP_ORDER_SETUP_OBJ_LOAD:
                case SHOP_ORDER_SETUP_EXTRA_COST_BY_DAY:
                case SHOP_ORDER_SETUP_EXTRA_COST_BY_TIME:
                    // 읽는 곳이 없는 응답
                    return true;
                default:
                    // An empty (null) reply is still a reply: its target stays null for the reader to retry or report.
                    setTarget(gson.fromJson(text, getTargetType()));
                    return true;
            }
        } catch (JsonParseException e) {
            // JsonParseException also covers JsonSyntaxException, so malformed JSON and type
            // mismatches both end as FAIL_RESPONSE.
            return false;
        }
    }

    /**
     * Must stay in step with setTarget, which casts the parsed value to the class returned here; a
     * mismatch would throw ClassCastException on the worker thread.
     */
    private Class<?> getTargetType() {
        switch (procName) {
            case APPLICATION_INFO_GET: return ObjApplicationInfo.class;
            case SHOPUSER_LOGIN: return ObjLoginInfoHttp.class;
            case TERMS_LIST: return ObjTermsList.class;
            case COMPANY_LIST: return ObjCompanyList.class;
            case COMPANY_OBJLOAD: return ObjCompanySettings.class;
            case IDENTITY_VERIFICATION_REQUEST_INFO_GET: return IdentityVerificationInfo.class;
            case IDENTITY_VERIFICATION_RESULT_INFO_GET: return IdentityVerificationResult.class;
            case NOTICE_DETAIL_GET: return ObjNoticeDetail.class;
            case NOTICE_BOARD_LIST: return ObjNoticeList.class;
            case SHOP_CASH_AMOUNT_GET: return ObjShopCashAmount.class;
            case ORDER_COST_DETAIL: return OrderCostDetail.class;
            case CONTRACT_AGREEMENT_LOAD: return ShopAgreement.class;
            case CASH_POINT_REQUEST_OBJ_LOAD: return ObjCashPointReuqestList.class;
            case PG_CARDPAY_REQUEST_KICC: return ObjPgCardPayResultKicc.class;
            case ADMIN_CONTACT_LIST: return AdminContactList.class;
            case RECV_FROM_COMPANY_MSG_GET:
            case RECV_FROM_DRIVER_MSG_GET: return ObjRecvMsg.class;
            case ORDER_RUNNING_COUNT_GET: return ObjRunningCount.class;
            case SHOP_OPERATIONG_STATE_OBJ_LOAD: return ObjOperatingState.class;
            case SYSTEM_MESSAGE_TO_CLIENT: return ObjSystemMessage.class;
            default: return ObjProcedureResult.class;   // TERM_AGREE, SMS 인증, 계약 저장, PG 저장, 오더 변경
        }
    }

    // value null : 실패
    private void setTarget(Object value) {
        // Called with the parsed reply on success and with null after every failure.
        AppDoc doc = appCore.getAppDoc();
        switch (procName) {
            case APPLICATION_INFO_GET: doc.mProgramInfo = (ObjApplicationInfo) value; break;
            case SHOPUSER_LOGIN:
                // A null or not-logged-in reply leaves any earlier login key in AppDoc unchanged.
                doc.mLoginInfoHttp = (ObjLoginInfoHttp) value;
                // 로그인 키는 이후 모든 요청에 실린다
                if (doc.mLoginInfoHttp != null && doc.mLoginInfoHttp.isLogin()) {
                    doc.setLoginKey(doc.mLoginInfoHttp.login_key);
                }
                break;
            case TERMS_LIST: doc.mTermsList = (ObjTermsList) value; break;
            case TERM_AGREE: doc.mTermsResult = (ObjProcedureResult) value; break;
            case SMS_CERTIFICATION_CONFIRM_CERTIFICATION:
            case CONTRACT_AGREEMENT_SAVE:
            case PG_CARDPAY_REQUEST_KICC_OBJ_SVAE:
            case ORDER_CHANGE_CUSTOMER_COST:
            case ORDER_CHANGE_ADDRESS:
            case ORDER_STATE_CHANGE:
            case ORDER_CHANGE_CUSTOMER_PAY_TYPE:
                // These seven procedures share one field, so a reader must take its result before
                // another of them completes.
                doc.mProcedureResult = (ObjProcedureResult) value; break;
            case COMPANY_LIST: doc.mCompanyList = (ObjCompanyList) value; break;
            case COMPANY_OBJLOAD: doc.mCompanySettings = (ObjCompanySettings) value; break;
            case IDENTITY_VERIFICATION_REQUEST_INFO_GET: doc.mIdentityVerificationInfo = (IdentityVerificationInfo) value; break;
            case IDENTITY_VERIFICATION_RESULT_INFO_GET: doc.mIdentityVerificationResult = (IdentityVerificationResult) value; break;
            case NOTICE_DETAIL_GET: doc.mNoticeDetail = (ObjNoticeDetail) value; break;
            // 공지 목록은 null 이 되면 안 된다 (BaseActivity 가 바로 추가한다)
            case NOTICE_BOARD_LIST: doc.mNoticeList = (value != null) ? (ObjNoticeList) value : new ObjNoticeList(); break;
            case SHOP_CASH_AMOUNT_GET: doc.mShopCashAmount = (ObjShopCashAmount) value; break;
            // These two replies live as statics on their model classes rather than in AppDoc.
            case ORDER_COST_DETAIL: OrderCostDetail.result = (OrderCostDetail) value; break;
            case CONTRACT_AGREEMENT_LOAD: ShopAgreement.result = (ShopAgreement) value; break;
            case CASH_POINT_REQUEST_OBJ_LOAD: doc.mCashPointReqList = (ObjCashPointReuqestList) value; break;
            case PG_CARDPAY_REQUEST_KICC: doc.mPgCardPayResult = (ObjPgCardPayResultKicc) value; break;
            // Only the inner list is kept, not the wrapper object.
            case ADMIN_CONTACT_LIST: doc.mAdminContactList = (value != null) ? ((AdminContactList) value).getList() : null; break;
            case RECV_FROM_COMPANY_MSG_GET:
            // Both message kinds share mRecvMsg, so the later reply replaces the earlier one.
            case RECV_FROM_DRIVER_MSG_GET: doc.mRecvMsg = (ObjRecvMsg) value; break;
            case ORDER_RUNNING_COUNT_GET: doc.mRunningCount = (ObjRunningCount) value; break;
            case SHOP_OPERATIONG_STATE_OBJ_LOAD: doc.mOperatingState = (ObjOperatingState) value; break;
            case SYSTEM_MESSAGE_TO_CLIENT: doc.mSystemMessage = (ObjSystemMessage) value; break;
            // WEB_ADDRESS_GET and the unparsed procedures touch no field here, even on failure.
            default: break;
        }
    }

    /**
     * Handler: what = WEB_RECV_JSON or WEB_RECV_FAIL ordinal, arg1 = the HTTP ordinal, obj = this on
     * success or the failure text. Without one, the reply goes to the service or to the activity
     * that is current when it arrives.
     */
    private void deliver(boolean success, Handler handler, boolean toService) {
        IAppNotify.APP_NOTIFY notify = success ? IAppNotify.APP_NOTIFY.WEB_RECV_JSON : IAppNotify.APP_NOTIFY.WEB_RECV_FAIL;
        if (handler != null) {
            // The message is delivered on the handler's own thread; arg2 is always 0.
            handler.sendMessage(Message.obtain(handler, notify.ordinal(), procName.ordinal(), 0, success ? this : bodyMsg));
        } else if (toService) {
            BackgroundService service = appCore.getService();
            // With no running service, nothing is delivered.
            if (service != null) {
                service.notifyControllerEvent(notify, this);
            }
        } else {
            // The callback runs on the main thread, and the activity is looked up only when it
            // runs, so it reaches whichever activity is current then. If none is current, nothing
            // is delivered.
            new Handler(Looper.getMainLooper()).post(() -> {
                BaseActivity activity = appCore.getAppCurrentActivity();
                if (activity != null) {
                    activity.notifyControllerEvent(notify, this);
                }
            });
        }
    }
}
