/*
 * Declares two fragment setup hooks: initView, which receives a View, and initData.
 */
package com.elravo.lvyouyun.interf;

import android.view.View;

public interface BaseFragmentInterface {
    void initView(View view);
    void initData();
}
