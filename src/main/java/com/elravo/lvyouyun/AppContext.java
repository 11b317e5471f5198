/*
 * Sets up the application object: onCreate stores the running instance in a static field and
 * starts the shared image loader with its default configuration, so the static helpers can reach
 * both without a Context.
 */
package com.elravo.lvyouyun;

import android.app.Application;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局应用程序类
 */
public class AppContext extends Application {
    /**
     * Set in onCreate, and showToast uses it as its Context, so a toast can only be shown after
     * the application has been created.
     */
    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static void showToast(String message) {
        Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
