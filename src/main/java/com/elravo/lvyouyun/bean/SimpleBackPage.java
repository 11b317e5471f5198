/*
 * Lists the pages SimpleBackActivity can host, each tied to the fragment class it creates. Both
 * web entries create BaseIndexFragment, so the URL in the arguments decides what they show.
 */
package com.elravo.lvyouyun.bean;

import android.support.v4.app.Fragment;

import com.elravo.lvyouyun.base.BaseIndexFragment;
import com.elravo.lvyouyun.fragment.MapFragment;

/**
 * SimpleBackActivity 承载的页面
 */
public enum SimpleBackPage {
    JS_CLICK_INNERPAGER(BaseIndexFragment.class),
    DETAIL(BaseIndexFragment.class),
    MAP(MapFragment.class);

    /**
     * Must have a public no-argument constructor, because SimpleBackActivity creates it with
     * newInstance.
     */
    private final Class<? extends Fragment> clz;

    SimpleBackPage(Class<? extends Fragment> clz) {
        this.clz = clz;
    }

    public Class<? extends Fragment> getClz() {
        return clz;
    }
}
