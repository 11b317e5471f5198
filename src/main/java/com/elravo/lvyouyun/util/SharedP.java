/*
 * Records in a private preferences file that the welcome screen was seen: setSharedPreference
 * writes a marker and isWelcome reports whether one exists.
 */
package com.elravo.lvyouyun.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录用户是否加载欢迎界面
 */
public class SharedP {

    public static SharedPreferences sharedPreferences;

    public static void setSharedPreference(final Context context) {
        sharedPreferences = context.getSharedPreferences("welcome", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("welcome", "save");
        editor.commit();
    }

    public static boolean isWelcome(Context context) {
        sharedPreferences = context.getSharedPreferences("welcome", Context.MODE_PRIVATE);
        // Any stored value counts, so this returns true once setSharedPreference has run.
        String wel = sharedPreferences.getString("welcome", null);
        if (wel != null) {
            return true;
        }
        return false;
    }
}
