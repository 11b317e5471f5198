/*
 * A lazily created singleton holding a Button and a MediaUtils that callers set and read through
 * getInstance.
 */
package com.elravo.lvyouyun.util;

import android.widget.Button;

/**
 * 定义声音播放类
 */
public class SoundUtils {
    private static SoundUtils instance;

    public Button button;

    public MediaUtils mediaUtils;

    private SoundUtils() {
    }

    public static SoundUtils getInstance() {
        if (instance == null) {
            instance = new SoundUtils();
        }
        return instance;
    }
}
