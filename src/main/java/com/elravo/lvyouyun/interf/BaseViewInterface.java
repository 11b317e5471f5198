/*
 * Declares two parameterless setup hooks, initView and initData, for implementing classes.
 */
package com.elravo.lvyouyun.interf;

//初始化View和Data
public interface BaseViewInterface {
    void initView();
    void initData();
}
