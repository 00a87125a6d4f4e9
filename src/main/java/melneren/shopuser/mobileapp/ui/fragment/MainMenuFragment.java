/*
 * Shows the main menu as a grid and opens the screen that matches the tapped item. The grid is
 * filled once, when the view is created, from the menu list in the shared app document, leaving
 * out items that isMenuVisible rejects based on login and company flags. A tap maps the item's
 * menu id to an ObjMenu.MENU_MODE case and starts the matching activity with a fade, and the usage
 * term button asks MainActivity to show its dialog. On resume, or when the page becomes visible,
 * refreshView hides the loading indicator and redraws the grid if the skin setting has changed.
 */
package melneren.shopuser.mobileapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjMenu;
import melneren.shopuser.mobileapp.object.ObjSendMsgTarget;
import melneren.shopuser.mobileapp.ui.CashMisuListActivity;
import melneren.shopuser.mobileapp.ui.CashPointRequestActivity;
import melneren.shopuser.mobileapp.ui.MainActivity;
import melneren.shopuser.mobileapp.ui.MessageListActivity;
import melneren.shopuser.mobileapp.ui.MyCallMoneyListActivity;
import melneren.shopuser.mobileapp.ui.MyInfoActivity;
import melneren.shopuser.mobileapp.ui.NoticeListActivity;
import melneren.shopuser.mobileapp.ui.SendMsgToCompanyActivity;
import melneren.shopuser.mobileapp.ui.SetupActivity;
import melneren.shopuser.mobileapp.ui.ShopCustomerListActivity;
import melneren.shopuser.mobileapp.ui.adapter.GridViewMenuAdapter;
import melneren.shopuser.mobileapp.ui.adminContactList.AdminContactListActivity;
import melneren.shopuser.mobileapp.ui.base.BaseFragment;
import melneren.shopuser.mobileapp.ui.point.ChargePointActivity;

public class MainMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    // UI views
    public View rootView;

    // popup wnd
    public final int modeFirst = 1;
    public final int modeSecond = 2;
    public final int modeThird = 3;

    public GridViewMenuAdapter menuAdapter = null;

    // display setting
    public boolean viewCreated = false;
    public final Object lock = new Object();
    /**
     * Last skin value applied to the grid. It starts at 0 and is compared with the document's
     * mSkin in refreshView.
     */
    public int skinMode = 0;

    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
        setupGridView(rootView);

        viewCreated = true;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(menuAdapter == null)
            return;

        // The adapter maps the grid position to a menu id, and fromOrdinal turns that id into a
        // MENU_MODE; a mode with no case below falls to default and does nothing.
        int menuID 		= menuAdapter.getItemMenuID(position);
        switch (ObjMenu.MENU_MODE.fromOrdinal(menuID)) {

            ///////////////////////////////////////////////////////////////////////////////////////
            case CHARGE_CASH_POINT: {
            Intent intent = new Intent(getAppCore().getAppCurrentActivity(), ChargePointActivity.class);
            getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
        }
            break;

            case PAYMENT_TRANSFER: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), CashPointRequestActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;

            case MY_INFO: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), MyInfoActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case TONGJANG_LIST: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), MyCallMoneyListActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case MISU_LIST: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), CashMisuListActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case CUSTOMER_LIST: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), ShopCustomerListActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case NOTICE: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), NoticeListActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case MESSAGE_LIST: {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), MessageListActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case SHOP_MESSAGE:
            {
                // The target id is set to 0 here, so this code does not take the < 0 branch. The
                // target name comes from the login info's company_name, and the target is stored
                // in the shared app document before SendMsgToCompanyActivity starts.
                ObjSendMsgTarget target = new ObjSendMsgTarget();
                target.target_id = 0;
                target.target_name = getAppCore().getAppDoc().mLoginInfoHttp.company_name;
                if (target.target_id < 0) {
                    getAppCore().getAppCurrentActivity().showMessageBox(getString(R.string.text_target_not_find));
                    return;
                } else {
                    getAppCore().getAppDoc().mSendToMsgTarget = target;
                    Intent intent = new Intent(getAppCore().getAppCurrentActivity(), SendMsgToCompanyActivity.class);
                    getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
                }
            }
            break;
            case ADMIN_CONTACT_LIST:
            {
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(), AdminContactListActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            case SET: {
                // The loading indicator shown here is cleared by refreshView when this fragment
                // resumes.
                getAppCore().getAppCurrentActivity().displayLoading(true);
                Intent intent = new Intent(getAppCore().getAppCurrentActivity(),SetupActivity.class);
                getAppCore().getAppCurrentActivity().startActivityWithFadeInOut(intent);
            }
            break;
            ///////////////////////////////////////////////////////////////////////////////////////
            case EXIT: {
                getAppCore().getAppCurrentActivity().showExit();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Every controller event goes to refreshState, and none is passed on to the base class.
     */
    @Override
    public void onRecvControllerEvent(IAppNotify.APP_NOTIFY message, Object obj) {
        refreshState();
    }

    ///////////////////////////////////////////////////////////////////////////////
    private void setupGridView(View rootView) {
        // The adapter starts with a null list and uses this fragment as its item click listener;
        // refreshMenuItems fills it. This is the only call to refreshMenuItems, so later changes
        // to mMenu or to the config flags appear only after the view is created again.
        GridView gridView = rootView.findViewById(R.id.gvw_menu);

        menuAdapter = new GridViewMenuAdapter(getAppCore().getAppCurrentActivity(), null);
        gridView.setAdapter(menuAdapter);
        gridView.setOnItemClickListener(this);

        refreshMenuItems();

        TextView programUsageTermButton = rootView.findViewById(R.id.programUsageTermButton);
        programUsageTermButton.setOnClickListener(v -> onUsageTermClick(v));
    }

    ///////////////////////////////////////////////////////////////////////////////

    private void refreshExtras() {

    }

    private void refreshState() {
        getAppCore();
    }

    /**
     * Returns without touching the adapter when the adapter or mMenu is null. Otherwise it clears
     * the adapter and adds each non-null entry that passes isMenuVisible, in document order. This
     * happens under lock, so clearing and adding run as one block for other code that takes the
     * same lock.
     */
    private void refreshMenuItems() {
        if (menuAdapter == null || !(getAppCore().getAppDoc().mMenu != null)) {
            return;
        }

        ArrayList<ObjMenu> menuItems = getAppCore().getAppDoc().mMenu;

        if (menuItems != null) {
            synchronized (lock) {
                menuAdapter.clearItem();

                for (ObjMenu entry : menuItems) {
                    if (entry != null && isMenuVisible(entry)) {
                        menuAdapter.addItem(entry);
                    }
                }
            }
        }
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * PAYMENT_TRANSFER needs both WITHDRAW_ABLE in the company config flags and
     * IS_USE_SHOP_CASH_POINT_WITHDRAW in the company shop config flags, both read from the login
     * info. SHOP_MESSAGE needs USING_SHOP_TO_COMPANY_MESSAGE, read from mCompanySettings rather
     * than the login info. Every other menu is shown.
     */
    public final boolean isMenuVisible(ObjMenu menu) {

        switch (ObjMenu.MENU_MODE.fromOrdinal(menu.m_menu_id)) {
            case PAYMENT_TRANSFER: {
                return (ObjLoginInfoHttp.COMPANY_CONFIG_FLAG.WITHDRAW_ABLE.isEnabled(getAppCore().getAppDoc().mLoginInfoHttp.company_config_flag))
                        && ObjLoginInfoHttp.COMPANY_SHOP_CONFIG_FLAG.IS_USE_SHOP_CASH_POINT_WITHDRAW.isEnabled(getAppCore().getAppDoc().mLoginInfoHttp.company_shop_config_flag);

            }
            case SHOP_MESSAGE: {
                return ObjLoginInfoHttp.COMPANY_CONFIG_FLAG.USING_SHOP_TO_COMPANY_MESSAGE.isEnabled(getAppCore().getAppDoc().mCompanySettings.company_config_flag);
            }
        }
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // viewCreated keeps refreshView from running before onCreateView has built the grid.
        if (isVisibleToUser && viewCreated) {
            refreshView();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    ///////////////////////////////////////////////////////////////////////////////
    private void showProgramUsageTerm() {
        // requireActivity throws IllegalStateException when the fragment is not attached, and a
        // host other than MainActivity gets no dialog.
        FragmentActivity activity = requireActivity();
        if (!(activity instanceof MainActivity)) {
            return;
        }
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.showProgramUsageTermDialog();
    }

    public final void onUsageTermClick(View view) {
        showProgramUsageTerm();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshView();
    }

    ///////////////////////////////////////////////////////////////////////////////
    public final void refreshView() {
        // Does nothing while checkAppLife is false. Example: with skinMode 0 and mSkin 2, skinMode
        // becomes 2 and the grid is redrawn; the next call with mSkin still 2 skips the redraw.
        // With a null adapter, skinMode is left unchanged.
        if (checkAppLife()) {
            getAppCore().getAppCurrentActivity().displayLoading(false);

            refreshState();
            refreshExtras();

            if (skinMode != getAppCore().getAppDoc().mSkin && menuAdapter != null) {
                skinMode = getAppCore().getAppDoc().mSkin;

                menuAdapter.notifyDataSetChanged();
            }
        }
    }
}
