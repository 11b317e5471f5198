/*
 * Home screen. initView, called from BaseActivity, inflates a layout with a side drawer and places
 * an argument-less BaseIndexFragment in the main content, so the index page loads. A public
 * Runnable opens or closes the drawer, and a public Handler on the main looper is also exposed.
 */
package com.elravo.lvyouyun.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.base.BaseActivity;
import com.elravo.lvyouyun.base.BaseIndexFragment;

/**
 * 首页: web首页和侧滑菜单
 */
public class MainActivity extends BaseActivity {

    public Handler hideTitleHandler = new Handler(Looper.getMainLooper());

    private DrawerLayout drawerLayout;
    private View navigationDrawer;

    /**
     * 侧滑菜单关闭时打开, 打开时关闭
     */
    public Runnable showOrHideNavigationDrawerFragment = new Runnable() {
        @Override
        public void run() {
            if (drawerLayout.isDrawerOpen(navigationDrawer)) {
                drawerLayout.closeDrawer(navigationDrawer);
            } else {
                drawerLayout.openDrawer(navigationDrawer);
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawer = findViewById(R.id.navigation_drawer);
        // Runs on every onCreate, so after a recreation a new fragment replaces the one that was
        // restored. With no arguments it loads INDEX_URL.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, new BaseIndexFragment()).commit();
    }

    @Override
    public void initData() {
    }
}
