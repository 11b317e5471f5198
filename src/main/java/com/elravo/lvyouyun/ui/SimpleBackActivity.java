/*
 * Hosts any SimpleBackPage: reads the page enum and an argument bundle from the intent, creates
 * the page's fragment class and places it in the window's content area.
 */
package com.elravo.lvyouyun.ui;

import android.support.v4.app.Fragment;

import com.elravo.lvyouyun.base.BaseActivity;
import com.elravo.lvyouyun.bean.SimpleBackPage;

/**
 * 承载SimpleBackPage页面的Activity
 */
public class SimpleBackActivity extends BaseActivity {
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

    @Override
    public void initView() {
        SimpleBackPage page = (SimpleBackPage) getIntent().getSerializableExtra(BUNDLE_KEY_PAGE);
        try {
            // newInstance needs a public no-argument constructor. A missing page extra or a
            // failing constructor ends up as an IllegalArgumentException that names the page
            // value.
            Fragment fragment = page.getClz().newInstance();
            fragment.setArguments(getIntent().getBundleExtra(BUNDLE_KEY_ARGS));
            // android.R.id.content is the window's own content area, so this activity never sets a
            // layout.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        } catch (Exception e) {
            throw new IllegalArgumentException("generate fragment error. by value:" + page, e);
        }
    }

    @Override
    public void initData() {
    }
}
