package melneren.shopuser.mobileapp.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

import melneren.shopuser.mobileapp.ui.MainActivity;

/**
 * Page n shows the fragment of MainActivity.SCREEN_MODE ordinal n. The fragments get
 * setUserVisibleHint when their page becomes the current one.
 */
public class MainTabAdapter extends FragmentPagerAdapter {
    public HashMap fragmentMap;

    public MainTabAdapter(FragmentManager fm, HashMap fragmentMap) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragmentMap = fragmentMap;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragmentMap.get(MainActivity.SCREEN_MODE.fromOrdinal(position));
    }

    @Override
    public int getCount() {
        return fragmentMap.size();
    }
}
