/*
 * Holds the app's shared state in public fields that screens and the REST layer read and write
 * directly. The stored device settings replace a few of the defaults. The constructor builds the
 * fixed drawer menu, the nine quick-menu entries and the card company and card user-type choice
 * lists from resources. setMenuItem turns the mQuickMenu bit mask into speed-dial items. Three
 * FIFO queues hold notice-board messages, messages and card-pay results, and they lock on this
 * object, so producers and consumers may run on different threads.
 */
package melneren.shopuser.mobileapp.appmain;

import android.content.Context;

import com.leinardi.android.speeddial.SpeedDialActionItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import melneren.companyuser.mobileapp.object.IdentityVerificationInfo;
import melneren.companyuser.mobileapp.object.IdentityVerificationResult;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.object.AdminContact;
import melneren.shopuser.mobileapp.object.ObjApplicationInfo;
import melneren.shopuser.mobileapp.object.ObjCashPointReuqestList;
import melneren.shopuser.mobileapp.object.ObjCompanyList;
import melneren.shopuser.mobileapp.object.ObjCompanySettings;
import melneren.shopuser.mobileapp.object.ObjDlgSelList;
import melneren.shopuser.mobileapp.object.ObjKeyObjectPair;
import melneren.shopuser.mobileapp.object.ObjKeyStringPair;
import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjMenu;
import melneren.shopuser.mobileapp.object.ObjMessageData;
import melneren.shopuser.mobileapp.object.ObjNoticeDetail;
import melneren.shopuser.mobileapp.object.ObjNoticeList;
import melneren.shopuser.mobileapp.object.ObjOperatingState;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayApprovalList;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayRequestInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayResult;
import melneren.shopuser.mobileapp.object.ObjPgCardPayResultKicc;
import melneren.shopuser.mobileapp.object.ObjProcedureResult;
import melneren.shopuser.mobileapp.object.ObjRecvMsg;
import melneren.shopuser.mobileapp.object.ObjRunningCount;
import melneren.shopuser.mobileapp.object.ObjSendMsgTarget;
import melneren.shopuser.mobileapp.object.ObjShopCashAmount;
import melneren.shopuser.mobileapp.object.ObjSystemMessage;
import melneren.shopuser.mobileapp.object.ObjTermsList;
import melneren.shopuser.mobileapp.tsutility.TsUtil;

/**
 * The app's shared data: what the server answered (filled by ProtocolHttpRest), the device
 * settings (read by ProjectDevice), the menus and the pending notice, message and card-pay queues.
 */
public class AppDoc {

    // 서버 응답
    public ObjLoginInfoHttp mLoginInfoHttp = null;
    public ObjApplicationInfo mProgramInfo = null;
    public ObjTermsList mTermsList = null;
    public ObjProcedureResult mTermsResult = null;
    public ObjProcedureResult mProcedureResult = null;
    public ObjCompanyList mCompanyList = null;
    public ObjCompanySettings mCompanySettings = null;
    public IdentityVerificationInfo mIdentityVerificationInfo = null;
    public IdentityVerificationResult mIdentityVerificationResult = null;
    // BaseActivity adds read notices to this list without a null check
    public ObjNoticeList mNoticeList = new ObjNoticeList();
    public ObjNoticeDetail mNoticeDetail = null;
    public ObjSystemMessage mSystemMessage = null;
    public ObjRecvMsg mRecvMsg = null;
    public ObjOperatingState mOperatingState = null;
    public ObjRunningCount mRunningCount = null;
    public ObjShopCashAmount mShopCashAmount = null;
    public ObjCashPointReuqestList mCashPointReqList = null;
    public ObjPgCardPayResultKicc mPgCardPayResult = null;
    public List<AdminContact> mAdminContactList = null;

    // 화면 사이에 전달하는 값
    public ObjSendMsgTarget mSendToMsgTarget = null;
    public ObjOrderCardPayRequestInfo mOrderCardPayRequestInfo = null;
    public ObjOrderCardPayInfo mOrderCardPayInfo = null;
    public ObjOrderCardPayApprovalList.Item mOrderCardPayCancelInfo = null;

    // 설정 (0 : 스킨 미로딩)
    public int mSkin = 0;
    public int mOption = 0;
    // 기본 퀵메뉴 : 메시지 내역, 공지사항, 캐시 충전, 설정
    public int mQuickMenu = TsUtil.getQuickMenuFlag(3) | TsUtil.getQuickMenuFlag(5)
            | TsUtil.getQuickMenuFlag(6) | TsUtil.getQuickMenuFlag(8);
    /**
     * These three stay 0 unless ProjectDevice finds a stored value for each.
     */
    public int mMapType = 0;
    public int mIsWhiteListGone = 0;
    public int mUpdateAlarmMessage = 0;

    // 메뉴
    public ArrayList<ObjMenu> mMenu = new ArrayList<>();
    /**
     * setMenuItem clears and refills this list. After it runs, the first item is always the
     * quick-menu setup action.
     */
    public ArrayList<SpeedDialActionItem> mMenuList = new ArrayList<>();
    public ObjDlgSelList<ObjKeyObjectPair> mDlgSelListQuickMenu = new ObjDlgSelList<>();
    /**
     * Points at quick-menu entry 0 once the constructor has run. setMenuItem compares keys with it
     * to find the entry that needs the payment-transfer permission.
     */
    public ObjKeyObjectPair mObjPaymentTransfer = null;
    public ObjDlgSelList<ObjKeyObjectPair> mDlgSelListCardTypeCd = new ObjDlgSelList<>();
    public ObjDlgSelList<ObjKeyStringPair> mDlgSelListCardUserType = new ObjDlgSelList<>();

    /**
     * Quick-menu entries; the key of each is its index here and its bit is
     * TsUtil.getQuickMenuFlag(key).
     */
    private static final int[] QUICK_MENU_IDS = {
            R.id.fab_menu_payment_transfer,
            R.id.fab_menu_tongjang_list,
            R.id.fab_menu_misu_list,
            R.id.fab_menu_message_list,
            R.id.fab_menu_message,
            R.id.fab_menu_notice,
            R.id.fab_menu_charg_cash_point,
            R.id.fab_menu_shop,
            R.id.fab_menu_setting,
    };
    /**
     * Uses the same index order as QUICK_MENU_IDS and QUICK_MENU_TITLES. setMenuItem and the
     * constructor index all three arrays with one key, so the arrays must keep equal length and
     * order.
     */
    private static final int[] QUICK_MENU_ICONS = {
            android.R.drawable.ic_menu_send,
            android.R.drawable.ic_menu_agenda,
            android.R.drawable.ic_menu_recent_history,
            android.R.drawable.ic_dialog_email,
            android.R.drawable.ic_menu_edit,
            android.R.drawable.ic_dialog_info,
            android.R.drawable.ic_menu_add,
            android.R.drawable.ic_menu_myplaces,
            android.R.drawable.ic_menu_preferences,
    };
    private static final int[] QUICK_MENU_TITLES = {
            R.string.core_menu_payment_transfer,
            R.string.core_menu_tongjang_list,
            R.string.core_menu_misu_list,
            R.string.core_menu_message_list,
            R.string.core_menu_shop_message,
            R.string.core_menu_notice,
            R.string.core_menu_charge_cash_point,
            R.string.core_menu_my_info,
            R.string.core_menu_setting,
    };

    private final Context context;
    /**
     * setMenuItem rewrites each entry's obj with its checked state. The same objects are added to
     * mDlgSelListQuickMenu, so the selection list sees those flags.
     */
    private final ArrayList<ObjKeyObjectPair> quickMenuItems = new ArrayList<>();
    private final LinkedList<ObjMessageData> noticeBoardQueue = new LinkedList<>();
    private final LinkedList<ObjMessageData> msgQueue = new LinkedList<>();
    private final LinkedList<ObjOrderCardPayResult> cardPayResultQueue = new LinkedList<>();
    /**
     * Volatile, so a read on another thread sees the latest setLoginKey.
     */
    private volatile String loginKey = "";
    private boolean menuChange = false;

    public AppDoc(Context context) {
        this.context = context;

        // Items are added in this order, and each ObjMenu takes its mode's ordinal as its id.
        // Reordering the enum therefore changes the ids but not the list order.
        addMenu(ObjMenu.MENU_MODE.MY_INFO, android.R.drawable.ic_menu_myplaces, R.string.core_menu_my_info);
        addMenu(ObjMenu.MENU_MODE.TONGJANG_LIST, android.R.drawable.ic_menu_agenda, R.string.core_menu_tongjang_list);
        addMenu(ObjMenu.MENU_MODE.MISU_LIST, android.R.drawable.ic_menu_recent_history, R.string.core_menu_misu_list);
        addMenu(ObjMenu.MENU_MODE.NOTICE, android.R.drawable.ic_dialog_info, R.string.core_menu_notice);
        addMenu(ObjMenu.MENU_MODE.CUSTOMER_LIST, android.R.drawable.ic_menu_search, R.string.core_menu_customer_list);
        addMenu(ObjMenu.MENU_MODE.SHOP_MESSAGE, android.R.drawable.ic_menu_edit, R.string.core_menu_shop_message);
        addMenu(ObjMenu.MENU_MODE.MESSAGE_LIST, android.R.drawable.ic_dialog_email, R.string.core_menu_message_list);
        addMenu(ObjMenu.MENU_MODE.PAYMENT_TRANSFER, android.R.drawable.ic_menu_send, R.string.core_menu_payment_transfer);
        addMenu(ObjMenu.MENU_MODE.CHARGE_CASH_POINT, android.R.drawable.ic_menu_add, R.string.core_menu_charge_cash_point);
        addMenu(ObjMenu.MENU_MODE.ADMIN_CONTACT_LIST, android.R.drawable.ic_menu_call, R.string.admin_contact_list);
        addMenu(ObjMenu.MENU_MODE.SET, android.R.drawable.ic_menu_preferences, R.string.core_menu_setting);
        addMenu(ObjMenu.MENU_MODE.EXIT, android.R.drawable.ic_menu_close_clear_cancel, R.string.exit);

        // The key is the array index, so entry k uses bit TsUtil.getQuickMenuFlag(k). Each entry
        // starts with false until setMenuItem reads mQuickMenu.
        for (int key = 0; key < QUICK_MENU_IDS.length; key++) {
            ObjKeyObjectPair item = new ObjKeyObjectPair(key, context.getString(QUICK_MENU_TITLES[key]), false);
            quickMenuItems.add(item);
            mDlgSelListQuickMenu.add(item);
        }
        mObjPaymentTransfer = quickMenuItems.get(0);

        String[] cardCodes = context.getResources().getStringArray(R.array.core_card_company_codes);
        String[] cardNames = context.getResources().getStringArray(R.array.core_card_company_names);
        // The loop runs over the codes array and reads the name at the same index, so the names
        // array must be at least as long. With three codes, the entries get keys 0 to 2, and each
        // shows a name and carries its code.
        for (int key = 0; key < cardCodes.length; key++) {
            mDlgSelListCardTypeCd.add(new ObjKeyObjectPair(key, cardNames[key], cardCodes[key]));
        }

        String[] userTypes = context.getResources().getStringArray(R.array.core_card_user_types);
        // Each user type is keyed by its position in the resource array.
        for (int key = 0; key < userTypes.length; key++) {
            mDlgSelListCardUserType.add(new ObjKeyStringPair(key, userTypes[key]));
        }
    }

    private void addMenu(ObjMenu.MENU_MODE mode, int iconId, int titleId) {
        mMenu.add(new ObjMenu(mode.ordinal(), iconId, context.getString(titleId)));
    }

    /**
     * Rebuilds the speed-dial items from mQuickMenu: the quick-menu setting first, then every
     * checked entry. Payment transfer needs the company's WITHDRAW_ABLE and the shop's
     * IS_USE_SHOP_CASH_POINT_WITHDRAW.
     */
    public void setMenuItem() {
        // Clears first, so calling this again after a login or a quick-menu change does not
        // duplicate items.
        mMenuList.clear();
        mMenuList.add(new SpeedDialActionItem.Builder(R.id.fab_menu_quick_menu, android.R.drawable.ic_menu_manage)
                .setLabel(context.getString(R.string.text_setup_quick_menu))
                .create());

        for (int key = 0; key < quickMenuItems.size(); key++) {
            // Example: if the mask has the bits for keys 0 and 3, key 3 is always added, key 0 is
            // added only when transfer is enabled, and every other key is skipped.
            boolean checked = (mQuickMenu & TsUtil.getQuickMenuFlag(key)) != 0;
            // The checked state is stored even for entries skipped below, so the selection list
            // shows payment transfer as checked while the speed dial hides it.
            quickMenuItems.get(key).obj = checked;

            if (!checked || (key == mObjPaymentTransfer.key && !isPaymentTransferEnabled())) {
                continue;
            }
            mMenuList.add(new SpeedDialActionItem.Builder(QUICK_MENU_IDS[key], QUICK_MENU_ICONS[key])
                    .setLabel(quickMenuItems.get(key).value)
                    .create());
        }
    }

    private boolean isPaymentTransferEnabled() {
        // mLoginInfoHttp is null before login, so payment transfer stays hidden until a login
        // answer is stored and setMenuItem runs again.
        return mLoginInfoHttp != null
                && ObjLoginInfoHttp.COMPANY_CONFIG_FLAG.WITHDRAW_ABLE.isEnabled(mLoginInfoHttp.company_config_flag)
                && ObjLoginInfoHttp.COMPANY_SHOP_CONFIG_FLAG.IS_USE_SHOP_CASH_POINT_WITHDRAW.isEnabled(mLoginInfoHttp.company_shop_config_flag);
    }

    public boolean isHaveMenuChange() {
        return menuChange;
    }

    public void setMenuCHnage(boolean change) {
        menuChange = change;
    }

    public void setLoginKey(String key) {
        loginKey = key;
    }

    public String getLoginKey() {
        return loginKey;
    }

    // <editor-fold desc="공지사항 큐">
    public synchronized void pushNoticeBoardData(ObjMessageData data) {
        // All queue methods lock on this AppDoc, so the three queues share one lock and a push on
        // one thread waits for a pop on another.
        noticeBoardQueue.add(data);
    }

    public synchronized ObjMessageData popNoticeBoardData() {
        // poll returns null on an empty queue instead of throwing, so callers can pop until they
        // get null.
        return noticeBoardQueue.poll();
    }

    public synchronized boolean isHaveNoticeBoardData() {
        // Checking and then popping takes the lock twice. Another thread can take the item in
        // between, so a pop after a true answer can still return null.
        return !noticeBoardQueue.isEmpty();
    }

    public synchronized int getNoticeBoardCount() {
        return noticeBoardQueue.size();
    }

    public synchronized void clearNoticeBoardData() {
        noticeBoardQueue.clear();
    }
    // </editor-fold>

    // <editor-fold desc="메시지 큐">
    public synchronized void pushMsgData(ObjMessageData data) {
        msgQueue.add(data);
    }

    public synchronized ObjMessageData popMsgData() {
        return msgQueue.poll();
    }

    public synchronized boolean isHaveMsgData() {
        return !msgQueue.isEmpty();
    }
    // </editor-fold>

    // <editor-fold desc="카드 결제 결과 큐">
    public synchronized void pushOrderCardPayResult(ObjOrderCardPayResult result) {
        // Null results are dropped, so a null from popOrderCardPayResult only ever means the queue
        // is empty.
        if (result != null) {
            cardPayResultQueue.add(result);
        }
    }

    public synchronized ObjOrderCardPayResult popOrderCardPayResult() {
        return cardPayResultQueue.poll();
    }

    public synchronized boolean isHaveOrderCardPayResult() {
        return !cardPayResultQueue.isEmpty();
    }
    // </editor-fold>
}
