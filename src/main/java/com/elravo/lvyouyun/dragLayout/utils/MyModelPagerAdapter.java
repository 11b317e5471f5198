/*
 * A FragmentPagerAdapter that takes every answer from a MyPagerModelManager, so the page count,
 * the fragments and the tab titles follow the manager's order.
 */
package com.elravo.lvyouyun.dragLayout.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 抽屉的ViewPager适配器, 标题供标签栏使用
 */
public class MyModelPagerAdapter extends FragmentPagerAdapter {
    private MyPagerModelManager manager;

    public MyModelPagerAdapter(FragmentManager fm, MyPagerModelManager manager) {
        super(fm);
        this.manager = manager;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance the manager stored rather than a new one, which isCurrentTab in
        // NearByListViewFragment relies on when it compares against this.
        return manager.getItem(position);
    }

    @Override
    public int getCount() {
        return manager.getFragmentCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return manager.getTitle(position);
    }
}
