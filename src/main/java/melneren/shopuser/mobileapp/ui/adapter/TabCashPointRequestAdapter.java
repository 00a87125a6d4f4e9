package melneren.shopuser.mobileapp.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

import melneren.shopuser.mobileapp.ui.CashPointRequestActivity;

/**
 * Page n shows the fragment of CashPointRequestActivity.SCREEN_MODE ordinal n (0 = request,
 * 1 = list). The fragments get setUserVisibleHint when their page becomes the current one.
 */
public class TabCashPointRequestAdapter extends FragmentPagerAdapter {
    public HashMap fragmentMap;

    public TabCashPointRequestAdapter(FragmentManager fm, HashMap fragmentMap) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragmentMap = fragmentMap;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragmentMap.get(CashPointRequestActivity.SCREEN_MODE.fromOrdinal(position));
    }

    @Override
    public int getCount() {
        return fragmentMap.size();
    }
}
