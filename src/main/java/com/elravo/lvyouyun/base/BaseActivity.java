/*
 * Base class for the app's activities: after the platform's onCreate it calls the subclass's
 * initView and then its initData, so views exist before data is loaded into them.
 */
package com.elravo.lvyouyun.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elravo.lvyouyun.interf.BaseViewInterface;

/**
 * Activity基类: onCreate中依次调用initView和initData
 */
public abstract class BaseActivity extends FragmentActivity implements BaseViewInterface, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run first because subclasses such as MainActivity call setContentView
        // there.
        initView();
        initData();
    }

    /**
     * Does nothing when the window has no action bar.
     */
    public void setActionBarTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * An empty default, so subclasses override it only when they register click listeners.
     */
    @Override
    public void onClick(View v) {
    }
}
