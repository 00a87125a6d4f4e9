/*
 * Shows the cash point request list and reloads it from the server whenever the page becomes
 * visible. setUserVisibleHint and onResume start a load through scheduleListLoad, which shows the
 * loading indicator and posts a delayed message. The handler then asks the app core for
 * CASH_POINT_REQUEST_OBJ_LOAD. The reply comes back as a WEB_RECV_JSON controller event, which
 * hides the indicator and rebuilds the adapter from the list held in the shared app document.
 */
package melneren.shopuser.mobileapp.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.custom.CustomLinearLayoutManager;
import melneren.shopuser.mobileapp.custom.CustomRecyclerView;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.object.ObjCashPointReuqestList;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.ui.adapter.RecycleViewCashPointRequestAdapter;
import melneren.shopuser.mobileapp.ui.base.BaseFragment;

public class CashPointRequestListFragment extends BaseFragment implements View.OnClickListener {
    // display setting
    public final Object lock = new Object();
    /**
     * Set at the end of onCreateView. setUserVisibleHint checks it so that no load is scheduled
     * before the recycler view and adapter exist.
     */
    public boolean viewCreated = false;

    // UI views
    public View rootView;

    public CustomRecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public RecycleViewCashPointRequestAdapter listAdapter;

    // extra
    public Handler handler = new Handler(new Handler.Callback() {

        // Any message triggers a request whatever its what value, so the 1 posted by
        // scheduleListLoad serves only to delay the request by one second.
        @Override
        public boolean handleMessage(Message msg) {
            requestCashPointList();
            return false;
        }
    });

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_cash_point_request_list, container, false);
        initViews(rootView);

        viewCreated = true;
        return rootView;
    }

    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        v.getId();

    }

    @Override
    public void onRecvControllerEvent(IAppNotify.APP_NOTIFY message, Object obj) {
        // Only WEB_RECV_JSON is handled here; every other event goes to the base class.
        switch (message) {
            case WEB_RECV_JSON:
                handleRestResponse(obj);
                break;
            default:
                super.onRecvControllerEvent(message, obj);
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    private void initViews(View view) {
        setupRecyclerView(view);
    }

    /**
     * Only a CASH_POINT_REQUEST_OBJ_LOAD reply is acted on; replies for other procedures and a
     * null obj are ignored.
     */
    private void handleRestResponse(Object obj) {
        ProtocolHttpRest protocol;

        if (obj == null)
            return;

        protocol = (ProtocolHttpRest) obj;
        switch (protocol.getProcName()) {
        case CASH_POINT_REQUEST_OBJ_LOAD:
            onCashPointLoaded();
            break;
        }

    }

    /**
     * Hides the loading indicator shown by scheduleListLoad before refreshing, so it clears even
     * when the document holds no list.
     */
    private void onCashPointLoaded() {
        getAppCore().getAppCurrentActivity().displayLoading(false);

        if(getAppCore().getAppDoc().mCashPointReqList != null)
            refreshList();
    }
    ///////////////////////////////////////////////////////////////////////////////
    private void scheduleListLoad(boolean force) {
        // With force false nothing is scheduled: onResume loads only the page the user sees, and
        // setUserVisibleHint loads a page when it becomes the current one.
        if (!checkAppLife() || getAppCore() == null || getAppCore().isAppExit() || !force)
            return;

        getAppCore().getAppCurrentActivity().displayLoading(true);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void requestCashPointList() {
        getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.CASH_POINT_REQUEST_OBJ_LOAD, null, null, null, false, null);
    }

    /**
     * Rebuilds the adapter from mCashPointReqList by clearing it and then adding each non-null
     * item in list order. Clearing and adding share lock so they run as one block for other code
     * that takes the same lock. If getList returns null, the adapter keeps its old items but is
     * still notified.
     */
    private void refreshList() {
        if (listAdapter == null || !(getAppCore().getAppDoc().mCashPointReqList != null)) {
            return;
        }


        ArrayList<ObjCashPointReuqestList.Item> list = getAppCore().getAppDoc().mCashPointReqList.getList();

        if (list != null) {
            synchronized (lock) {
                listAdapter.clearItem();

                for (ObjCashPointReuqestList.Item entry : list) {
                    if (entry != null) {
                        listAdapter.addItem(entry);
                    }
                }
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    ///////////////////////////////////////////////////////////////////////////////

    public final void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // setHasFixedSize(true) tells RecyclerView that changes in the adapter's content do not
        // change the size of the view itself.
        recyclerView.setHasFixedSize(true);

        View emptyView = view.findViewById(R.id.lay_empty_recycler_view);
        recyclerView.setEmptyView(emptyView);

        layoutManager = new CustomLinearLayoutManager(getAppCore().getAppCurrentActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with a null list; items come only from refreshList.
        listAdapter = new RecycleViewCashPointRequestAdapter(getAppCore().getAppCurrentActivity(), null);
        listAdapter.setOnEntryClickListener(new RecycleViewCashPointRequestAdapter.OnEntryClickListener() {

            @Override
            public void onEntryClick(View view, int position, int nid) {

            }

        });
        recyclerView.setAdapter(listAdapter);
    }
    ///////////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && viewCreated) {
            scheduleListLoad(true);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();

        scheduleListLoad(getUserVisibleHint());
    }

}
