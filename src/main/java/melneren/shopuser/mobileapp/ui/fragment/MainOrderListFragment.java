package melneren.shopuser.mobileapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.ui.base.BaseFragment;

/**
 * MainActivity's order-list tab (tab 0).
 * Its layout is empty. The events its activity
 * forwards reach BaseFragment.onRecvControllerEvent.
 */
public class MainOrderListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_order_list, container, false);
    }
}
