/*
 * Keeps two parallel lists, fragments and tab titles, that share indexes. Adding a fragment also
 * gives it an arguments bundle with the search keyword and the category code, which
 * NearByListViewFragment reads when its view is created.
 */
package com.elravo.lvyouyun.dragLayout.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elravo.lvyouyun.dragLayout.fragments.NearByListViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽屉中各标签页的fragment、标题, 并把检索关键字和类别交给fragment
 */
public class MyPagerModelManager {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public void addFragment(int index, Fragment fragment, String title, String typename, String type) {
        Bundle args = new Bundle();
        args.putString(NearByListViewFragment.KEY_TYPENAME, typename);
        args.putString(NearByListViewFragment.KEY_TYPE, type);
        fragment.setArguments(args);
        // Inserting at the same index in both lists shifts later entries together, so titles stay
        // matched to their fragments.
        fragments.add(index, fragment);
        titles.add(index, title);
    }

    /**
     * The other three lists must be at least as long as fragments. Entries are appended after the
     * existing ones: for example, with 1 tab present, 3 new tabs land at 1, 2 and 3.
     */
    public void addCommonFragment(List<Fragment> fragments, List<String> titles, List<String> typenames, List<String> types) {
        for (int i = 0; i < fragments.size(); i++) {
            addFragment(this.fragments.size(), fragments.get(i), titles.get(i), typenames.get(i), types.get(i));
        }
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public String getTitle(int position) {
        return titles.get(position);
    }
}
