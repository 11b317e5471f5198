/*
 * A Robolectric test that runs MainActivity through a full start and finds the web fragment's
 * WebView. It prints the action bar title, the last URL loaded and the class registered under the
 * bridge name, then draws the decor view into a bitmap and writes it out as a PNG.
 */
package com.elravo.lvyouyun;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.elravo.lvyouyun.base.BaseIndexFragment;
import com.elravo.lvyouyun.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: does the host's part only. It starts the launcher activity, prints
 * what the screen shows and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        // setupActivity runs create, start and resume, so by now the fragment committed in
        // initView has built its WebView.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Walks the decor view depth-first and takes the first WebView, the one BaseIndexFragment
        // created.
        WebView page = TestSupport.findWebView(activity.getWindow().getDecorView());
        System.out.println("title:  " + activity.getActionBar().getTitle());
        // The shadow records the URL passed to loadUrl, which is INDEX_URL here because
        // MainActivity gives the fragment no arguments.
        System.out.println("page:   " + shadowOf(page).getLastLoadedUrl());
        System.out.println("bridge: " + BaseIndexFragment.JS_BRIDGE_NAME + " -> "
                + shadowOf(page).getJavascriptInterface(BaseIndexFragment.JS_BRIDGE_NAME).getClass().getName());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is 0.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // NATIVE graphics mode makes the drawing produce real pixels, and the target directory
        // must already exist for the file to open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
