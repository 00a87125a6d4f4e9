/*
 * Shows two tabbed pages in a ViewPager driven by a TabLayout: a point request form and a request
 * status list. onCreate first builds or reuses the two fragments into fragmentMap, keyed by
 * SCREEN_MODE. It then wires the adapter and both tab listeners in setupTabs, and selects the
 * first tab. Tab selections pass through selectPosition to showScreen, which records the shown
 * fragment in currentFragment. JSON replies reach dispatchJsonEvent and are forwarded to that
 * fragment. initFragments must run before setupTabs, because the adapter is built from
 * fragmentMap.
 */
package melneren.shopuser.mobileapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.ui.adapter.TabCashPointRequestAdapter;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;
import melneren.shopuser.mobileapp.ui.base.BaseFragment;
import melneren.shopuser.mobileapp.ui.fragment.CashPointRequestFragment;
import melneren.shopuser.mobileapp.ui.fragment.CashPointRequestListFragment;

public class CashPointRequestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 페이지 정의
     */
    public enum SCREEN_MODE {
        CASH_POINT_REUQSET,        //포인트 신청 화면
        CASH_POINT_LIST,           //포인트 신청 현황 리스트
        NONE

        ;
        /**
         * Cached copy of values() with three entries. fromOrdinal indexes it directly, so an
         * argument outside 0 to 2 throws ArrayIndexOutOfBoundsException instead of returning NONE.
         */
        public static SCREEN_MODE[] modes = values();
        public static SCREEN_MODE fromOrdinal(int i) {
            return modes[i];
        }
    }

    public TabLayout tabLayout = null;
    public ViewPager viewPager = null;
    public TabCashPointRequestAdapter adapter = null;
    public BaseFragment currentFragment = null;

    /**
     * Raw map from SCREEN_MODE to fragment. It is filled by initFragments, handed to the adapter,
     * and read by showScreen with a cast to BaseFragment.
     */
    public HashMap fragmentMap = null;                    //탭에 포함된 fragment
    public TabLayout.TabLayoutOnPageChangeListener pageChangeListener = null;
    public TabLayout.OnTabSelectedListener tabSelectedListener = null;
    /**
     * Ordinal of the last mode passed to showScreen. It stays 0 until a page is shown.
     */
    public int currentPosition = 0;
    /**
     * Set only by initFragments, to NONE, and compared against the requested mode in showScreen.
     */
    public SCREEN_MODE currentMode;
    /**
     * Sized by NONE's ordinal, which is 2, giving one slot per real mode. This matches the two
     * tabs that setupTabs adds.
     */
    public TextView[] tabTitleViews = new TextView[SCREEN_MODE.NONE.ordinal()];        //탭 타이틀


    private void setupToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar bar = getSupportActionBar();
        if(bar == null)
            return;

        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);

        //타이틀
        TextView titleText = myToolbar.findViewById(R.id.toolbar_title);
        titleText.setText(R.string.title_activity_payment_transfer);
        //백버튼
        LinearLayout homelayout = myToolbar.findViewById(R.id.toolbar_btn_back);
        homelayout.setOnClickListener(this);
        // The skin value from the shared app document picks the tint applied to the back arrow
        // image.
        int skin = getAppCore().getAppDoc().mSkin;
        AppCompatImageView imageview = findViewById(R.id.view_btn_back);
        ProjectColor.setButtonTint(this, imageview, skin);

    }
    private void initExtras() {

    }
    //json데이터 받은 이벤트 처리
    private void dispatchJsonEvent(IAppNotify.APP_NOTIFY event, Object payload) {
        if(payload != null) {
            ProtocolHttpRest protocolHttpRest = (ProtocolHttpRest) payload;
            switch (protocolHttpRest.getProcName()) {

            }

            // Hands the payload to the fragment that showScreen recorded last. Before any tab is
            // shown, currentFragment is null and the event goes no further.
            if(currentFragment != null) {
                currentFragment.onRecvControllerEvent(event, payload);
            }
        }
    }

    ///////////////////////////////////Tab//////////////////////////////////////
    public final int tabIndexOf(SCREEN_MODE mode) {
        // Maps a mode to its tab position. NONE gives -1, which selectTabForMode treats as no tab.
        switch (mode) {
            case CASH_POINT_REUQSET:
                return 0;
            case CASH_POINT_LIST:
                return 1;
        }
        return -1;
    }
    public final SCREEN_MODE screenModeAt(int i) {
        // Inverse of tabIndexOf. Any position other than 0 or 1 yields NONE, which has no entry in
        // fragmentMap.
        switch (i) {
            case 0:
                return SCREEN_MODE.CASH_POINT_REUQSET;
            case 1:
                return SCREEN_MODE.CASH_POINT_LIST;
        }
        return SCREEN_MODE.NONE;
    }

    public final String tabTitleAt(int i) {
        // Text for the custom title view of tab i. Positions other than 0 or 1 get the text_empty
        // string.
        switch (i) {
            case 0:
                return getString(R.string.cash_tab_0);
            case 1:
                return getString(R.string.cash_tab_1);
        }
        return getString(R.string.text_empty);
    }
    public final void selectTabForMode(SCREEN_MODE aMode) {
        // Does nothing until setupTabs has looked up the TabLayout.
        if (tabLayout == null) {
            return;
        }

        int position = tabIndexOf(aMode);
        // Rejects NONE (-1) and any position beyond the tabs actually added.
        if (-1 != position && position < tabLayout.getTabCount()) {
            final TabLayout.Tab tab = tabLayout.getTabAt(position);

            if (tab != null) {
                // Selecting the tab fires the OnTabSelectedListener from setupTabs, which calls
                // selectPosition and so moves the pager.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tab.select();
                    }
                });
            }
        }
    }

    public final void initFragments() {
        CashPointRequestFragment fragPointReq = null;
        CashPointRequestListFragment fragPointList = null;

        // Fragments the FragmentManager already holds, such as those restored when the activity is
        // recreated, are reused so a page is not created twice.
        FragmentManager fragManager = this.getSupportFragmentManager();
        List<Fragment> fragList = fragManager.getFragments();
        for (Fragment fragment : fragList) {
            if(fragment instanceof CashPointRequestFragment) {
                fragPointReq = (CashPointRequestFragment) fragment;
            } else if(fragment instanceof CashPointRequestListFragment){
                fragPointList = (CashPointRequestListFragment) fragment;
            }
        }

        ////////////////
        fragmentMap = new HashMap();
        // A new instance is made only when no existing fragment of that class was found in the
        // loop above.
        fragmentMap.put(SCREEN_MODE.CASH_POINT_REUQSET, (fragPointReq == null ?  new CashPointRequestFragment() : fragPointReq));
        fragmentMap.put(SCREEN_MODE.CASH_POINT_LIST, (fragPointList == null ? new CashPointRequestListFragment() : fragPointList));

        currentMode = SCREEN_MODE.NONE;
    }

    /////////////////////////////////////////////////////////////
    //위의 값들과 포함하여 tab 설정
    public final void setupTabs() {
        //Tab 설정
        viewPager = findViewById(R.id.pager);
        // A repeat call clears the tabs from the earlier call, so the count added below stays at
        // two.
        if(tabLayout != null){
            tabLayout.removeAllTabs();
            tabLayout = null;
        }
        tabLayout = findViewById(R.id.tabs);
        //tab 갯수 설정
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        //tab 들을 어떻게 나열 할것인지 설정
        //Gravity.FILL은 tablayout의 Weight을 이용하는 것입니다. MATCH_PARENT, WRAP_CONTENT는 무시된다.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        if(adapter != null){
            adapter = null;
        }
        // Built from fragmentMap, so initFragments must have run first or the adapter receives
        // null.
        adapter = new TabCashPointRequestAdapter(getSupportFragmentManager(), fragmentMap);
        adapter.notifyDataSetChanged();
        //tab과 fragment를 provider을 연란식한다.
        viewPager.setAdapter(adapter);
        //TabLayout이 선택될 때 ViewPager은 그 선택을 처리하기 위해 필수적
        //사용자가 선택한 tab의 화면을 보여줌
        if(pageChangeListener != null && viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        // Keeps the tab indicator in step when the user swipes the pager. Any earlier listener is
        // removed above so repeat calls do not stack listeners.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        //tab 모양을 만든다.
        for(int i = 0; i < tabLayout.getTabCount(); i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null){
                tab.setCustomView(R.layout.list_item_cash_tab);
                View view =  tab.getCustomView();
                if(view != null){
                    // Here i is 0 or 1, which stays within the two-slot tabTitleViews array.
                    tabTitleViews[i] = view.findViewById(R.id.tvw_tab_title);
                    tabTitleViews[i].setText(tabTitleAt(i));
                }
            }
        }

        if(tabSelectedListener != null){
            if(tabLayout != null) {
                tabLayout.removeOnTabSelectedListener(tabSelectedListener);
                tabSelectedListener = null;
            }
        }

        // Both a new selection and a reselection of a tab call selectPosition, which routes to
        // showScreen.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                selectPosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                selectPosition(tab.getPosition());
            }
        };

        tabLayout.addOnTabSelectedListener(tabSelectedListener);

    }

    public final void selectPosition(int position) {
        SCREEN_MODE mode = screenModeAt(position);
        showScreen(mode);
    }
    public final void showScreen(SCREEN_MODE screenMode) {
        // currentMode is only ever set to NONE, by initFragments. So this returns early only when
        // the requested mode is NONE, for example from a tab position outside 0 or 1.
        if (screenMode == currentMode) {
            return;
        }

        BaseFragment fragment = (BaseFragment)fragmentMap.get(screenMode);
        if (fragment != null) {
            // With no pager, nothing is recorded and currentFragment keeps its previous value.
            if (viewPager != null) {
                currentFragment = fragment;
                // The ordinal is used as the pager index. It equals the tab position from
                // tabIndexOf: CASH_POINT_REUQSET is 0 and CASH_POINT_LIST is 1.
                viewPager.setCurrentItem(screenMode.ordinal());
                currentPosition = screenMode.ordinal();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_btn_back:
                // The toolbar back button calls the superclass back handling directly.
                CashPointRequestActivity.super.onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_point_request);

        // If the app-state check fails, setup stops here and no fragments, tabs or toolbar are
        // built.
        if(!checkAppLife()) {
            checkAppErrorExit();
            return;
        }
        initFragments();
        setupTabs();
        setupToolbar();
        initExtras();

        // Opens on the request page by going through the tab-selected listener added in setupTabs.
        selectTabForMode(SCREEN_MODE.CASH_POINT_REUQSET);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches both listeners and drops the tab layout reference, so neither view keeps a
        // listener from this activity.
        if(pageChangeListener != null && viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }

        if(tabSelectedListener != null) {
            if(tabLayout != null) {
                tabLayout.removeOnTabSelectedListener(tabSelectedListener);
                tabLayout.removeAllTabs();
                tabSelectedListener = null;
                tabLayout = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRecvControllerEvent(IAppNotify.APP_NOTIFY event, Object payload) {
        // Events that arrive while the app core is missing, the app is exiting, or this screen is
        // hidden go straight to the base class.
        if (getAppCore() == null
                || getAppCore().isAppExit()
                || !isActivityVisible()) {
            super.onRecvControllerEvent(event, payload);
            return;
        }

        switch (event) {
            case WEB_RECV_JSON:
                dispatchJsonEvent(event, payload);
                break;

            default:
                super.onRecvControllerEvent(event, payload);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the app-state check each time the screen returns to the foreground.
        if(!checkAppLife()) {
            checkAppErrorExit();
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
