/*
 * A Fragment base with empty view and data hooks and a layout id of 0, which subclasses override
 * as needed.
 */
package com.elravo.lvyouyun.base;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elravo.lvyouyun.interf.BaseFragmentInterface;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment implements BaseFragmentInterface {

    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {
    }

    /**
     * Reaches the Application through the host activity, so it works only while the fragment is
     * attached.
     */
    public Application getApplication() {
        return getActivity().getApplication();
    }
}
