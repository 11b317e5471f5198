/*
 * Starts SimpleBackActivity with a page enum and an argument bundle in the intent, the two extras
 * that the activity reads in initView.
 */
package com.elravo.lvyouyun.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elravo.lvyouyun.bean.SimpleBackPage;
import com.elravo.lvyouyun.ui.SimpleBackActivity;

/**
 * 界面跳转
 */
public class UIHelper {

    /**
     * 在SimpleBackActivity中打开page, bundle作为页面fragment的参数
     */
    public static void showSimpleBack(Context context, SimpleBackPage page, Bundle bundle) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page);
        // A null bundle leaves the fragment without arguments, so BaseIndexFragment falls back to
        // its index page.
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, bundle);
        context.startActivity(intent);
    }

    /**
     * 打开详情页
     */
    public static void showSimpleDetail(Context context, SimpleBackPage page, Bundle bundle) {
        // Forwards unchanged to showSimpleBack, so the page and the bundle alone decide what
        // opens.
        showSimpleBack(context, page, bundle);
    }
}
