/*
 * Runs the app's main screen: three list fragments in a ViewPager kept in step with a TabLayout, a
 * speed-dial menu whose items come from the app document, and a status strip with shop info, call
 * state and a notice text. Socket and HTTP results arrive through onRecvControllerEvent, which
 * either handles them here (status views, shop cash text, notice list, procedure messages) or
 * passes them to the fragment currently shown. Shared state lives in getAppCore().getAppDoc(),
 * which holds login info, operating state, running counts, quick-menu bits and the menu list.
 * onCreate must run initFragments before initTabs, because the adapter reads fragmentMap, and
 * initViews must run before speedDialView is used. onResume keeps the background service running,
 * and onDestroy stops it and releases the core unless the destroy comes from a configuration
 * change.
 */
package melneren.shopuser.mobileapp.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.custom.CustomDialog;
import melneren.shopuser.mobileapp.custom.CustomDialogListener;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjMessageData;
import melneren.shopuser.mobileapp.object.ObjNoticeList;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayResult;
import melneren.shopuser.mobileapp.object.ObjProcedureResult;
import melneren.shopuser.mobileapp.object.ObjSendMsgTarget;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.service.BackgroundService;
import melneren.shopuser.mobileapp.tsutility.TsUtil;
import melneren.shopuser.mobileapp.ui.adapter.DlgKeyQuickMenuAdapter;
import melneren.shopuser.mobileapp.ui.adapter.MainTabAdapter;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;
import melneren.shopuser.mobileapp.ui.base.BaseFragment;
import melneren.shopuser.mobileapp.ui.card.result.CardPayResultLog;
import melneren.shopuser.mobileapp.ui.fragment.MainMenuFragment;
import melneren.shopuser.mobileapp.ui.fragment.MainOrderListFragment;
import melneren.shopuser.mobileapp.ui.fragment.MainReportListFragment;
import melneren.shopuser.mobileapp.ui.point.ChargePointActivity;

/**
 * 프로그램 메인
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, SpeedDialView.OnActionSelectedListener {

    /**
     * Tab strip whose three tabs map by index to ORDER_LIST, REPORT_LIST and ORDER_MENU; it is
     * rebuilt in initTabs and emptied in onDestroy.
     */
    public TabLayout tabLayout = null;

    /**
     * Page index equals the SCREEN_MODE ordinal, which showScreen relies on when it calls
     * setCurrentItem(mode.ordinal()).
     */
    public ViewPager pager = null;

    /**
     * Built anew over fragmentMap each time initTabs runs.
     */
    public MainTabAdapter tabAdapter = null;

    /**
     * 하단 MENU LAYOUT
     */
    public LinearLayout fabMenuLayout = null;
    /**
     * 하단 MENU LAYOUT
     */
    public SpeedDialView speedDialView = null;
    /**
     * Taken from getSupportFragmentManager in initFragments so that fragments already attached can
     * be found and reused.
     */
    public FragmentManager fragmentManager = null;
    /**
     * Receives the events this activity forwards; it stays null until showScreen picks a fragment,
     * so every forward checks it first.
     */
    public BaseFragment currentFragment = null;
    /**
     * Raw map from SCREEN_MODE to fragment instance; initFragments fills it, and MainTabAdapter
     * and showScreen read it.
     */
    public HashMap fragmentMap = null;
    /**
     * Set to NONE by initFragments; showScreen does nothing when the requested mode equals this
     * value.
     */
    public SCREEN_MODE currentMode;

    /**
     * 가맹점오더 영업시작알림
     */
    public LinearLayout notifyLayout = null;
    /**
     * Shows shop name, cash amount and operating time; tapping it starts a call to the company
     * through onClick.
     */
    public TextView shopInfoView = null;
    /**
     * Holds the shop notify text from the operating state, rendered as HTML.
     */
    public TextView callStateMsgView = null;
    /**
     * Icon for call states 0 to 2; it is hidden for any other value and until an operating state
     * is known.
     */
    public TextView callStateView = null;

    /**
     * Moves the tab indicator when the pager is swiped; it is kept in a field so it can be removed
     * before a new one is added and again in onDestroy.
     */
    public TabLayout.TabLayoutOnPageChangeListener pageChangeListener = null;

    /**
     * Turns tab taps into switchScreen calls; it is kept so that it can be detached on rebuild and
     * on destroy.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = null;

    /**
     * Terms dialog; it is kept so that a second call can dismiss the one already showing.
     */
    public CustomDialog customDialog = null;

    /**
     * Ordinal of the page last shown; showScreen resets the menu margin only when the page changes
     * from this value.
     */
    public int currentScreenIndex = 0;

    /**
     * values().length is 4 because NONE is included, so the array has three slots, matching the
     * three tabs that initTabs adds. A fourth tab without a new mode would index past its end in
     * the title loop.
     */
    public TextView[] tabTitleViews = new TextView[SCREEN_MODE.values().length - 1];

    /**
     * Becomes true after the first notice list is handled. requestNoticeBoard sends a request only
     * while it is false, and onNoticeBoardList opens the notice check only on that first load.
     */
    public boolean noticeBoardLoaded = false;

    /**
     * Ordinals 0 to 2 also serve as pager page and tab indexes; NONE, ordinal 3, means no screen
     * and has no fragment.
     */
    public enum SCREEN_MODE {
        ORDER_LIST,
        REPORT_LIST,
        ORDER_MENU,
        NONE;

        /**
         * Cached array, so fromOrdinal does not copy values() on every call.
         */
        public static SCREEN_MODE[] MODES = SCREEN_MODE.values();
        /**
         * An ordinal outside 0 to 3 throws ArrayIndexOutOfBoundsException.
         */
        public static SCREEN_MODE fromOrdinal(int ordinal) {
            return MODES[ordinal];
        }
    }

    /**
     * Any index other than 0, 1 or 2 falls through to the tab_3 string.
     */
    private String getTabTitle(int index) {
        switch (index) {
            case 0:
                return getString(R.string.tab_0);
            case 1:
                return getString(R.string.tab_1);
            case 2:
                return getString(R.string.tab_2);
            default:
                return getString(R.string.tab_3);
        }
    }

    /**
     * Looks for fragments the FragmentManager already holds, such as those it restored from
     * savedInstanceState, and reuses them so duplicates are not stacked; it creates only the
     * missing ones.
     */
    private void initFragments() {
        MainOrderListFragment orderListFrg = null;
        MainReportListFragment reportListFrg = null;
        MainMenuFragment menuFrg = null;

        fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof MainOrderListFragment) {
                orderListFrg = (MainOrderListFragment) fragment;
            } else if (fragment instanceof MainReportListFragment) {
                reportListFrg = (MainReportListFragment) fragment;
            } else if (fragment instanceof MainMenuFragment) {
                menuFrg = (MainMenuFragment) fragment;
            }
        }

        // 프래그먼트가 생성되어 있지 않다면 생성한다 !
        fragmentMap = new HashMap();
        // Each mode gets either the found fragment or a fresh one, so the map always ends with
        // three non-null entries.
        fragmentMap.put(SCREEN_MODE.ORDER_LIST, (orderListFrg == null) ? new MainOrderListFragment() : orderListFrg);
        fragmentMap.put(SCREEN_MODE.REPORT_LIST, (reportListFrg == null) ? new MainReportListFragment() : reportListFrg);
        fragmentMap.put(SCREEN_MODE.ORDER_MENU, (menuFrg == null) ? new MainMenuFragment() : menuFrg);

        // NONE ensures that the first showScreen call for any real mode passes the mode check.
        currentMode = SCREEN_MODE.NONE;
    }

    /**
     * Can run more than once: it removes old tabs and listeners before adding new ones, so a rerun
     * leaves exactly three tabs and one listener of each kind.
     */
    private void initTabs() {
        pager = findViewById(R.id.pager);

        // The tab count must stay at three, because the title loop below writes tabTitleViews by
        // tab index.
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            tabLayout = null;
        }

        tabLayout = findViewById(R.id.tabs);

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        if (tabAdapter != null) {
            tabAdapter = null;
        }
        // Needs fragmentMap from initFragments; with a null map the adapter would have no
        // fragments to page.
        tabAdapter = new MainTabAdapter(getSupportFragmentManager(), fragmentMap);
        tabAdapter.notifyDataSetChanged();
        pager.setAdapter(tabAdapter);

        if (pageChangeListener != null && pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }

        // Swipes update the tab indicator here; the other direction runs through
        // tabSelectedListener, then switchScreen, then pager.setCurrentItem.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        pager.addOnPageChangeListener(pageChangeListener);

        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                // Each tab gets the list_item_tab layout, and its title view is stored at the same
                // index as the tab.
                View customView = tab.setCustomView(R.layout.list_item_tab).getCustomView();
                if (customView != null) {
                    tabTitleViews[index] = customView.findViewById(R.id.tvw_tab_title);
                    tabTitleViews[index].setText(getTabTitle(index));
                }
            }
        }

        if (tabSelectedListener != null && tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabSelectedListener = null;
        }

        // Selection and reselection both call switchScreen, so selecting the tab that is already
        // current still reaches showScreen.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchScreen(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                switchScreen(tab.getPosition());
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    private void initViews() {
        // The window title is the app name followed by a fixed build tag.
        this.setTitle(getString(R.string.app_name) + " [ver.1.55.0-api21]");
        notifyLayout = findViewById(R.id.lay_main_notify);

        shopInfoView = findViewById(R.id.tvw_shop_info);
        callStateMsgView = findViewById(R.id.tvw_main_call_state_msg);
        callStateView = findViewById(R.id.tvw_main_call_state);
        // Stays hidden until updateStatusViews finds an operating state in the app document.
        callStateView.setVisibility(View.GONE);

        shopInfoView.setOnClickListener(this);

        fabMenuLayout = findViewById(R.id.lay_fab_view_menu);
        speedDialView = findViewById(R.id.speed_dial_view_menu);
        // The main button turns by this angle as the menu opens.
        speedDialView.setMainFabAnimationRotateAngle(135.0F);
        speedDialView.getMainFab().setCustomSize(100);

        // Fills the speed dial right away; speedDialView must already be assigned on the line
        // above.
        rebuildSpeedDial();
    }

    // <editor-fold defaultstate="collapsed" desc="HTTP 통신 처리 : 결과 수신 후 콘트롤러/화면 표시">
    private void onWebRecvJson(IAppNotify.APP_NOTIFY event, Object object) {
        // A null result is ignored. The three state and order procedures refresh the main view and
        // then fall through to the current fragment. Cash, notice, procedure and company results
        // are handled here only and return without forwarding. Any other procedure goes straight
        // to the fragment. The handlers read their data from the app document, not from the json
        // object.
        if (object != null) {
            displayLoading(false);
            ProtocolHttpRest json = (ProtocolHttpRest) object;

            switch (json.getProcName()) {
                case SHOP_OPERATIONG_STATE_OBJ_LOAD:
                case ORDER_OBJECT:
                case ORDER_RUNNING_COUNT_GET:
                    refreshMainView();
                    break;
                case SHOP_CASH_AMOUNT_GET:
                    onShopCashAmount();
                    return;
                case NOTICE_BOARD_LIST:
                    onNoticeBoardList();
                    return;
                case ORDER_CHANGE_CUSTOMER_COST:
                case ORDER_CHANGE_ADDRESS:
                case ORDER_STATE_CHANGE:
                case ORDER_CHANGE_CUSTOMER_PAY_TYPE:
                    onProcedureResult();
                    return;
                case COMPANY_OBJLOAD:
                    onCompanyObjLoad();
                    return;
                default:
                    break;
            }

            // Reached only from the refresh cases and the default case, because every other case
            // returns above.
            if (currentFragment != null) {
                currentFragment.onRecvControllerEvent(event, object);
            }
        }
    }
    //</editor-fold>

    private void switchScreen(int position) {
        // Tab index becomes a mode; an index outside 0 to 2 gives NONE, which has no entry in
        // fragmentMap, so showScreen then does nothing.
        showScreen(getScreenMode(position));
    }

    /**
     * Nothing happens without a mapped fragment or a pager. Moving from ORDER_LIST (0) to
     * REPORT_LIST (1) resets the menu margin to 0, makes the report fragment current, moves the
     * pager to page 1 and records 1 in currentScreenIndex.
     */
    public final void showScreen(SCREEN_MODE mode) {

        if (mode != currentMode) {
            BaseFragment selectedFrg = (BaseFragment) fragmentMap.get(mode);
            if (selectedFrg != null) {
                if (pager != null) {

                    // A fragment may have moved the floating menu through
                    // CHANGE_MAIN_SCREEN_FAB_MARGIN, so the margin is put back to 0 when the page
                    // changes.
                    if (currentScreenIndex != mode.ordinal()) {
                        setMenuBottomMargin(0);
                    }
                    currentFragment = selectedFrg;
                    pager.setCurrentItem(mode.ordinal());
                    currentScreenIndex = mode.ordinal();
                }
            }
        }
    }

    /**
     * Does nothing until login info exists. setMenuItem rebuilds mMenuList in the document, and
     * all of its items are added to the view. rebuildSpeedDial clears the view before calling this
     * method.
     */
    public final void initSpeedDial() {

        if (getAppCore() != null && getAppCore().getAppDoc() != null) {
            if (getAppCore().getAppDoc().mLoginInfoHttp != null) {
                getAppCore().getAppDoc().setMenuItem();
                speedDialView.addAllActionItems(getAppCore().getAppDoc().mMenuList);
                speedDialView.setOnActionSelectedListener(this);
                speedDialView.setOnChangeListener(new SpeedDialView.OnChangeListener() {
                    @Override
                    public boolean onMainActionSelected() {
                        return false;
                    }

                    @Override
                    public void onToggleChanged(boolean isOpen) {

                        // The backdrop behind the menu changes with the open or closed state,
                        // using the ProjectColor value for each.
                        if (isOpen) {
                            speedDialView.setBackgroundResource(ProjectColor.getFabBackgroundResource(0));
                        } else {
                            speedDialView.setBackgroundColor(ProjectColor.getFabBackgroundResource(16));
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts the selection to the UI thread, so callers on any thread can use it. The tab listener
     * then runs switchScreen. NONE gives index -1, and nothing is selected.
     */
    public final void selectTab(final SCREEN_MODE screenMode) {
        if (tabLayout != null) {
            int tabIndex = getTabIndex(screenMode);
            if (-1 != tabIndex && tabIndex < tabLayout.getTabCount()) {
                final TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
                if (tab != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tab.select();
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads the card payment logs saved on the device and pushes each one with a van id above 0
     * into the app document. If the document then holds any pending result, the user is asked, and
     * OK opens CardPaymentActivity. Example: logs with van ids 0, 3 and 5 skip the first, push the
     * other two, and pass card_van_id 3.
     */
    public final void checkCardPayResults() {

        int vanId = 0;

        ArrayList<ObjOrderCardPayResult> payResultLogs = CardPayResultLog.loadCardPayLog(this);
        if (payResultLogs != null) {

            for (ObjOrderCardPayResult object: payResultLogs) {
                if (object.m_van_id > 0) {
                    if (vanId == 0) {
                        // Activity 실행시 사용위해 vanId 중 첫번째 것을 저장
                        vanId = object.m_van_id;
                    }
                    // 결과처리를 위해 저장
                    getAppCore().getAppDoc().pushOrderCardPayResult(object);
                }
            }
        }

        // Checks the document rather than the local list, so results pushed earlier also raise the
        // prompt; vanId stays 0 when none came from this load.
        if (getAppCore().getAppDoc().isHaveOrderCardPayResult()) {
            // Copied into a final local so the anonymous listener can capture it.
            final int cardVanId = vanId;
            String message = getString(R.string.failed_card_pay);

            showMessageBox(message, new CustomDialogListener() {
                @Override
                public void onCancelClickListener() {
                }

                @Override
                public void onOkClickListener() {
                    // 결과 확인 화면실행
                    Intent intent = new Intent(MainActivity.this, CardPaymentActivity.class);
                    intent.putExtra("card_van_id", cardVanId);
                    startActivityWithFadeInOut(intent);
                }

                @Override
                public void onCenterClickListener() {
                }
            });
        }
    }

    /**
     * The cash request is sent only while logged in; its reply comes back later as
     * SHOP_CASH_AMOUNT_GET through onWebRecvJson and ends in onShopCashAmount.
     */
    public final void refreshMainView() {
        if (getAppCore().getAppDoc().mLoginInfoHttp != null) {
            requestShopCashAmount();
        }
        updateStatusViews();

        if (tabLayout != null) {
            // The tab background follows the skin held in the app document.
            if (ProjectColor.SKIN_NIGHT == getAppCore().getAppDoc().mSkin) {
                tabLayout.setBackgroundResource(R.drawable.shape_main_tab_night);
            } else {
                tabLayout.setBackgroundResource(R.drawable.shape_main_tab);
            }
        }
    }

    public final void callCompany() {
        // Does nothing when the core, document or login info is missing or the company phone is
        // empty; otherwise the call waits for a confirmation dialog.
        if (getAppCore() != null && getAppCore().getAppDoc() != null && getAppCore().getAppDoc().mLoginInfoHttp != null) {
            if (!TsUtil.isEmptyString(getAppCore().getAppDoc().mLoginInfoHttp.company_person_tel_num)) {
                actionCallWithComfirmDlg(getAppCore().getAppDoc().mLoginInfoHttp.company_person_tel_num
                        , String.format(getString(R.string.text_action_call), getAppCore().getAppDoc().mLoginInfoHttp.company_person_tel_num));
            }
        }
    }

    public final void updateStatusViews() {
        // Without the schedule bit, the icon shows call_state_type_cd as sent by the server.
        // Nothing changes while mOperatingState is null.
        int call_status = 0;

        if (getAppCore().getAppDoc().mOperatingState != null) {
            if (callStateView != null) {
                callStateView.setVisibility(View.VISIBLE);

                call_status = getAppCore().getAppDoc().mOperatingState.call_state_type_cd;

                // 사장님오더 콜단계 스케줄에 따라 콜상태 변경
                if ((getAppCore().getAppDoc().mOperatingState.call_state_flag & 2) > 0) {
                    // Without running counts, the server's call_state_type_cd stays in place.
                    if (getAppCore().getAppDoc().mRunningCount != null) {
                        int wait_order_count = getAppCore().getAppDoc().mRunningCount.wait_order_count;
                        int auto_state1_step_count = getAppCore().getAppDoc().mOperatingState.call_auto_state_1_count;
                        int auto_state2_step_count = getAppCore().getAppDoc().mOperatingState.call_auto_state_2_count;

                        // If the second threshold is not above the first, there is no middle band.
                        // Example: with thresholds 5 and 3, a count of 4 gives state 0 and a count
                        // of 5 gives state 2.
                        if (auto_state1_step_count > wait_order_count) {
                            call_status = 0;
                        } else if (auto_state1_step_count <= wait_order_count && auto_state2_step_count > wait_order_count) {
                            call_status = 1;
                        } else if (auto_state2_step_count <= wait_order_count) {
                            call_status = 2;
                        }
                    }
                }

                // Any state other than 0, 1 or 2 hides the icon.
                switch (call_status) {
                    case 0:
                        callStateView.setBackgroundResource(R.drawable.ic_call_state_0);
                        break;
                    case 1:
                        callStateView.setBackgroundResource(R.drawable.ic_call_state_1);
                        break;
                    case 2:
                        callStateView.setBackgroundResource(R.drawable.ic_call_state_2);
                        break;
                    default:
                        callStateView.setVisibility(View.GONE);
                        break;
                }
            }

            // The layout is shown whenever an operating state exists. The text is replaced only
            // when the new one is non-empty, so the previous message stays otherwise.
            if (notifyLayout != null && callStateMsgView != null) {
                notifyLayout.setVisibility(View.VISIBLE);

                if (!TsUtil.isEmptyString(getAppCore().getAppDoc().mOperatingState.shop_notify_text)) {
                    callStateMsgView.setText(Html.fromHtml(getAppCore().getAppDoc().mOperatingState.shop_notify_text));
                    // A marquee TextView scrolls only while it is selected.
                    callStateMsgView.setSelected(true);
                }
            }
        }
    }

    public final List getQuickMenuList() {

        // Entries of the document's quick-menu selection list, which showQuickMenuDialog passes to
        // its adapter.
        return getAppCore().getAppDoc().mDlgSelListQuickMenu.getList();
    }

    // <editor-fold defaultstate="collapsed" desc="SCREEN MODE 관련">
    public final int getTabIndex(SCREEN_MODE mode) {
        // Inverse of getScreenMode; NONE maps to -1, and callers treat -1 as no tab.
        int index = -1;
        switch (mode) {
            case ORDER_LIST:
                index = 0;
                break;
            case REPORT_LIST:
                index = 1;
                break;
            case ORDER_MENU:
                index = 2;
                break;
            default:
                break;
        }

        return index;
    }

    public final SCREEN_MODE getScreenMode(int tabIndex) {
        // Inverse of getTabIndex; any index outside 0 to 2 maps to NONE.
        SCREEN_MODE mode;

        switch (tabIndex) {
            case 0:
                mode = SCREEN_MODE.ORDER_LIST;
                break;
            case 1:
                mode = SCREEN_MODE.REPORT_LIST;
                break;
            case 2:
                mode = SCREEN_MODE.ORDER_MENU;
                break;
            default:
                mode = SCREEN_MODE.NONE;
                break;
        }

        return mode;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="SpeedDial관련">
    @Override
    public boolean onActionSelected(SpeedDialActionItem speedDialActionItem) {

        // Each item opens its screen from the core's current activity rather than from this
        // activity. The quick-menu item opens the selection dialog instead.
        int itemId = speedDialActionItem.getId();
        switch (itemId) {
            case R.id.fab_menu_quick_menu: {
                showQuickMenuDialog();
            }
            break;
            case R.id.fab_menu_payment_transfer: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), CashPointRequestActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case R.id.fab_menu_tongjang_list: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), MyCallMoneyListActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case R.id.fab_menu_misu_list: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), CashMisuListActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case R.id.fab_menu_message_list: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), MessageListActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case R.id.fab_menu_message: {
                // Target id 0 with the company name is stored in the document before the message
                // screen starts.
                ObjSendMsgTarget objSendMsgTarget = new ObjSendMsgTarget();
                objSendMsgTarget.target_id = 0;
                objSendMsgTarget.target_name = getAppCore().getAppDoc().mLoginInfoHttp.company_name;
                getAppCore().getAppDoc().mSendToMsgTarget = objSendMsgTarget;

                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), SendMsgToCompanyActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case R.id.fab_menu_notice: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), NoticeListActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;

            case R.id.fab_menu_charg_cash_point: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), ChargePointActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case R.id.fab_menu_shop: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), MyInfoActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;

            case R.id.fab_menu_setting: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), SetupActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
        }
        return false;
    }
    //</editor-fold>

    @Override
    public void onBackPressed() {
        // An open speed dial is closed first, so the exit prompt appears only on a back press
        // while the menu is closed.
        if (speedDialView != null && speedDialView.isOpen()) {
            speedDialView.close();
            return;
        } else {
            showExit();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the shop info view is registered with this listener.
        int id = view.getId();
        switch (id) {
            case R.id.tvw_shop_info:
                callCompany();
                break;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="LIFE CYCLE">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On failure the activity exits early, and none of the init methods run, so the view and
        // tab fields stay null.
        if (!checkAppLife()) {
            checkAppErrorExit();
            return;
        }

        // 메인 스레드 네트워크 허용
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        // Order matters: the tabs need fragmentMap, and the tab listeners must exist before
        // selectTab below.
        initFragments();
        initTabs();
        initViews();

        // The screen stays on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts on the order list; the tab listener handles both selection and reselection, so
        // this reaches showScreen either way.
        selectTab(SCREEN_MODE.ORDER_LIST);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listeners are detached on every destroy, including rotation, because the next instance
        // builds its own.
        if (pageChangeListener != null && pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }

        if (tabSelectedListener != null && tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabLayout.removeAllTabs();
            tabSelectedListener = null;
            tabLayout = null;
        }

        // 화면회전 등 설정 변경시에는 종료처리를 하지 않는다
        if (isChangingConfigurations()) {
            return;
        } else {
            AppCore appCore = AppCore.getInstance();
            // A different core instance already exists, so this activity leaves it and the service
            // alone.
            if(appCore != null && appCore != this.getAppCore()){
                return;
            }
            // Disconnects the sync server and drops the shared core instance, so the next start
            // creates a fresh one.
            if (getAppCore() != null && getAppCore().getReleaseSyncServer() != null) {
                getAppCore().getSyncServer().disconnectServer();

                AppCore.releaseInstance();
            }

            Intent intent = new Intent(MainActivity.this, BackgroundService.class);
            // Stops the background service as the app closes.
            stopService(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An exiting app skips all resume work.
        if (getAppCore() != null && getAppCore().isAppExit()) {
            return;
        }

        if (!checkAppLife()) {
            checkAppErrorExit();
            return;
        }

        Intent intent = new Intent(MainActivity.this, BackgroundService.class);
        // Restarts the service when it is not running; from API 26 it must be started as a
        // foreground service.
        if (!TsUtil.isServiceRunning(this)) { // 서비스가 죽으면 다시 시작
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                startForegroundService(intent);
            }else {
                startService(intent);
            }
        } else {
            // The service is running, but the core holds no reference to it, so the service is
            // stopped and started again.
            if (getAppCore().getService() == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    stopService(intent);
                    startForegroundService(intent);
                }else {
                    stopService(intent);
                    startService(intent);
                }
            }
        }


        // Refreshes status views and requests the cash amount on every resume.
        refreshMainView();

        // 퀵메뉴변경 처리
        if (getAppCore().getAppDoc().isHaveMenuChange()) {
            // The change flag is cleared before the menu is rebuilt, so the rebuild happens once
            // per change.
            getAppCore().getAppDoc().setMenuCHnage(false);
            rebuildSpeedDial();
        }

        // When the stored alarm marker differs from this value, the marker is updated and saved
        // through the device, and the update alert is shown. Later resumes then match and skip the
        // alert.
        if (getAppCore().getAppDoc().mUpdateAlarmMessage != 94) {
            getAppCore().getAppDoc().mUpdateAlarmMessage = 94;
            getAppCore().getDevice().writeUpdateAlarmMessage(getAppCore().getAppDoc().mUpdateAlarmMessage);
            if (!TsUtil.isEmptyString(getString(R.string.action_update_alert))) {
                showMessageBox(getString(R.string.action_update_alert));
            }
        }
    }
    // </editor-fold>


    /**
     * 프로그램 이용약관
     */
    public void showProgramUsageTermDialog() {
        // A dialog that is still shown is dismissed before a new one is made, so only one terms
        // dialog exists.
        if (customDialog != null) {
            if (customDialog.isShowing())
                customDialog.dismiss();

            customDialog = null;
        }

        // Inflated without a parent because the dialog takes this view as its content.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_webview, null);
        WebView webView;
        webView = contentView.findViewById(R.id.wvw_view);
        webView.setWebViewClient(new WebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        // With no cache, each opening loads the page again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl("http://rest.shopapp.example/rest/terms/program_usage_term_02.html");
        customDialog = createMessageBox(getString(R.string.program_usage_term), "", new CustomDialogListener() {
            @Override
            public void onCancelClickListener() {
            }

            @Override
            public void onOkClickListener() {
                // Clears the field so the next call does not try to dismiss this dialog.
                customDialog = null;
            }

            @Override
            public void onCenterClickListener() {
            }
        }, contentView);

        if (customDialog != null) {
            customDialog.show();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="- 콘트롤러 : 결과수신 후 화면처리">
    @Override
    public void onRecvControllerEvent(IAppNotify.APP_NOTIFY event, Object object) {
        // When the core is missing or the app is exiting, every event goes to the base class only.
        if (getAppCore() != null && !getAppCore().isAppExit()) {
            switch (event) {
                case SOCKET_CONNECT_FAIL:

                    // Connection failure handling is left to the base class.
                    super.onRecvControllerEvent(event, object);
                    break;
                case SOCKET_DISCONNECTED:
                    // The fragment hears about the disconnect before the base class does.
                    if (currentFragment != null) {
                        currentFragment.onRecvControllerEvent(event, object);
                    }

                    super.onRecvControllerEvent(event, object);
                    break;
                case SOCKET_CONNECT_SUCCESS:

                    // On connect, this refreshes the status, tells the fragment, checks for failed
                    // card payments, and requests notices if they have not been loaded yet.
                    refreshMainView();
                    if (currentFragment != null) {
                        currentFragment.onRecvControllerEvent(event, object);
                    }

                    checkCardPayResults();
                    requestNoticeBoard();
                    break;
                case CHANGE_MAIN_SCREEN_FAB_MARGIN:
                    // The object comes from a fragment and is taken by the Object overload, which
                    // casts it to Integer.
                    setMenuBottomMargin(object);
                    break;
                case LIST_DATA_RELOAD:
                case LIST_DATA_CHANGE:
                    if (currentFragment != null) {
                        currentFragment.onRecvControllerEvent(event, object);
                    }
                    break;
                case SHOW_ERROR_MESSAGE:
                    if (object != null) {
                        // The object must be a String here; a null message is ignored.
                        showMessageBox((String) object);
                    }
                    break;
                case WEB_RECV_JSON:
                    onWebRecvJson(event, object);
                    break;
                case WEB_RECV_FAIL:
                    // Failures are sent back through WEB_RECV_JSON, so they take the same path:
                    // the loading indicator is hidden and the result is routed by procedure name.
                    ProtocolHttpRest json = (ProtocolHttpRest) object;
                    onRecvControllerEvent(IAppNotify.APP_NOTIFY.WEB_RECV_JSON, json);
                    break;
                default:
                    super.onRecvControllerEvent(event, object);
                    break;
            }
        } else {
            super.onRecvControllerEvent(event, object);
        }
    }
    //</editor-fold>

    public final void onShopCashAmount() {
        // Hides the loading indicator and rebuilds the shop info text from the cash amount now in
        // the document.
        displayLoading(false);

        if (getAppCore() != null && getAppCore().getAppDoc() != null) {
            updateShopInfoText();
        }
    }

    public final void onNoticeBoardList() {

        // Each unread item is pushed as a NOTICE_BOARD message with its nid, and every item is
        // then marked read. Example: read flags 0, 1, 0 push two messages, and handling the same
        // list again pushes none.
        if (getAppCore().getAppDoc().mNoticeList != null) {
            ArrayList<ObjNoticeList.Item> list = getAppCore().getAppDoc().mNoticeList.getList();
            for(ObjNoticeList.Item item : list) {
                if (item.is_read == 0) {
                    // 미확인 데이터만 Push
                    ObjMessageData data = new ObjMessageData(ObjMessageData.TYPE.NOTICE_BOARD.ordinal(), item.nid);
                    getAppCore().getAppDoc().pushNoticeBoardData(data);
                }

                // 공지사항을 모두 확인함으로 상태코드 변경
                item.is_read = 1;
            }
        }

        // m_is_notice_check comes from the base class; the notice check opens only when the first
        // list arrives.
        if (m_is_notice_check && !noticeBoardLoaded) {
            checkNoticeBoard(false);
        }

        noticeBoardLoaded = true;
    }

    public final void onProcedureResult() {
        // Clears the wait flag and the loading indicator, shows ret_msg when it is not empty, then
        // drops the result so it is not shown again.
        setWaitHttpRes(false);
        displayLoading(false);

        if (getAppCore().getAppDoc().mProcedureResult != null) {
            ObjProcedureResult result = getAppCore().getAppDoc().mProcedureResult;

            if (!TsUtil.isEmptyString(result.ret_msg)) {
                showMessageBox(result.ret_msg);
            }
        }

        getAppCore().getAppDoc().mProcedureResult = null;
    }

    public void setMenuBottomMargin(Object object) {

        // Object overload used by controller events; the object is expected to be an Integer,
        // which is unboxed into the bottom margin.
        if (fabMenuLayout != null) {
            try {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fabMenuLayout.getLayoutParams();
                params.bottomMargin = (Integer) object;

                fabMenuLayout.setLayoutParams(params);
            } catch (NumberFormatException exception) {
            }
        }
    }

    /**
     * A company reload changes the operating time, so only the shop info text is rebuilt.
     */
    public final void onCompanyObjLoad() {
        updateShopInfoText();
    }

    public final void updateShopInfoText() {
        // Called before initViews or after a failed start, the view is null and the method
        // returns.
        if (shopInfoView == null) {
            return;
        }

        // Example: shop "A" with amount 12345 gives "A : 12,345원", and the operating time is
        // appended directly after it. Either part is left out while its data is missing.
        StringBuffer buffer = new StringBuffer();
        if (getAppCore().getAppDoc().mShopCashAmount != null && getAppCore().getAppDoc().mLoginInfoHttp != null) {
            buffer.append(String.format("%s : %,d원", getAppCore().getAppDoc().mLoginInfoHttp.shop_name, getAppCore().getAppDoc().mShopCashAmount.shop_cash_amount));
        }
        if (getAppCore().getAppDoc().mCompanySettings != null) {
            buffer.append(getAppCore().getAppDoc().mCompanySettings.getOperatingTime());
        }
        shopInfoView.setText(buffer);
        // Selection lets the long line scroll as a marquee.
        shopInfoView.setSelected(true);
    }

    public final void requestNoticeBoard() {

        // Sends the request only until the first list is handled; the reply arrives as
        // NOTICE_BOARD_LIST.
        if (!noticeBoardLoaded) {
            getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.NOTICE_BOARD_LIST, null, null, null, false, null);
        }
    }

    public final void requestShopCashAmount() {
        // The reply arrives as SHOP_CASH_AMOUNT_GET and ends in onShopCashAmount.
        getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.SHOP_CASH_AMOUNT_GET, null, null, null, false, null);
    }

    public final void rebuildSpeedDial() {
        // Clears the items first so that initSpeedDial adds the menu list onto an empty view; the
        // main button colors follow the current skin.
        speedDialView.clearActionItems();
        speedDialView.setMainFabOpenedBackgroundColor(ProjectColor.getFabMainOpenedColor());
        speedDialView.setMainFabClosedBackgroundColor(ProjectColor.getFabMainColor(getAppCore().getAppDoc().mSkin));

        initSpeedDial();
    }

    public final boolean setQuickMenuFlag(boolean checked, int key) {
        // A negative key returns false and changes nothing.
        if (key < 0) {
            return false;
        }

        boolean ret = checked;
        int flag = TsUtil.getQuickMenuFlag(key);

        // The checked state is copied to the row object, and the bit is set or cleared in
        // mQuickMenu. Example: if the flag is 4, checking it turns 3 into 7, and unchecking it
        // turns 7 back into 3.
        getAppCore().getAppDoc().mDlgSelListQuickMenu.getObject(key).obj = checked;

        if (checked) {
            getAppCore().getAppDoc().mQuickMenu |= flag;
        } else {
            getAppCore().getAppDoc().mQuickMenu &= ~flag;
        }

        // Returns the checked state it was given, so the caller can count selected rows.
        return ret;
    }

    public final void showQuickMenuDialog() {
        displayLoading(true);
        String title = getString(R.string.text_setup_quick_menu);

        final List list = getQuickMenuList();
        // The payment transfer entry is removed from the document's list unless withdrawing is
        // enabled in both the company flags and the shop flags.
        if (!ObjLoginInfoHttp.COMPANY_CONFIG_FLAG.WITHDRAW_ABLE.isEnabled(getAppCore().getAppDoc().mLoginInfoHttp.company_config_flag) ||
                !ObjLoginInfoHttp.COMPANY_SHOP_CONFIG_FLAG.IS_USE_SHOP_CASH_POINT_WITHDRAW.isEnabled(getAppCore().getAppDoc().mLoginInfoHttp.company_shop_config_flag)) {
            getAppCore().getAppDoc().mDlgSelListQuickMenu.getList().remove(getAppCore().getAppDoc().mObjPaymentTransfer);
        }

        View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_listview, null);
        ListView lvwView = contentView.findViewById(R.id.lvw_item);

        final DlgKeyQuickMenuAdapter adapter = new DlgKeyQuickMenuAdapter(MainActivity.this, list);
        lvwView.setAdapter(adapter);

        // The dialog shows Close and OK buttons; only OK applies the selection.
        showMessageBox(title, "", getString(R.string.close), getString(R.string.ok), new CustomDialogListener() {
            @Override
            public void onOkClickListener() {
                // Each row is applied to mQuickMenu and the selected rows are counted. More than 6
                // restores the old bits and reopens the dialog. Six or fewer rebuild the menu and
                // save the bits to the device, with a reminder toast when none is set.
                int oldQuickMenu = 0;
                int selectedCount = 0;
                oldQuickMenu = getAppCore().getAppDoc().mQuickMenu;

                boolean flag = false;
                for (int index = 0; index < adapter.getCount(); index++) {
                    flag = adapter.isCheckd(index);
                    flag = setQuickMenuFlag(flag, adapter.getItemKey(index));
                    if (flag) {
                        selectedCount += 1;
                    }
                }

                if (6 < selectedCount) {
                    getAppCore().showToast(String.format(getString(R.string.please_quick_menu_max), 6));
                    getAppCore().getAppDoc().mQuickMenu = oldQuickMenu;
                    showQuickMenuDialog();
                } else {
                    // A value of 0 or less means no quick-menu bit is set, but the empty menu is
                    // still rebuilt and saved.
                    if (getAppCore().getAppDoc().mQuickMenu <= 0) {
                        getAppCore().showToast(getString(R.string.please_quick_menu));
                    }
                    rebuildSpeedDial();
                    getAppCore().getDevice().writeQuickMenu(getAppCore().getAppDoc().mQuickMenu);
                }
            }

            @Override
            public void onCancelClickListener() {
            }

            @Override
            public void onCenterClickListener() {
            }
        }, contentView);

        // The loading indicator is hidden as soon as the dialog is shown, not when it closes.
        displayLoading(false);
    }

    public void setMenuBottomMargin(int value) {

        // Int overload used by showScreen; it does nothing when initViews has not assigned
        // fabMenuLayout.
        if (fabMenuLayout != null) {
            try {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fabMenuLayout.getLayoutParams();
                params.bottomMargin = value;

                fabMenuLayout.setLayoutParams(params);
            } catch (NumberFormatException exception) {

            }
        }
    }
}
