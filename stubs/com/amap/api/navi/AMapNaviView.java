// Stand-in for the AMap navigation SDK's view (not served). It draws no map; its one control,
// a close button, reports onNaviCancel as the real view's close does.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener listener;
    private boolean paused, destroyed;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button close = new Button(context);
        close.setText("退出");
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNaviCancel();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
    }

    /** Stand-in only: whether the last lifecycle call was onPause. */
    public boolean isPaused() {
        return paused;
    }

    /** Stand-in only: whether onDestroy was handed on. */
    public boolean isDestroyed() {
        return destroyed;
    }
}
