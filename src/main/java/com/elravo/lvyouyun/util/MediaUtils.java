package com.elravo.lvyouyun.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * Media声音播放
 */
public class MediaUtils {
    private Context context;
    MediaPlayer mp;
    /**
     * Set by the file-path overload; stop, a failed play and the end of playback clear it. The
     * resource-id overload never sets it.
     */
    public Boolean isPlaying = false;

    public MediaUtils(Context context) {
        this.context = context;
    }

    /**
     * 播放raw文件夹下的资源
     *
     * @param resid 文件夹下的资源ID
     */
    public void playMedia(int resid) {
        if (mp != null) {//播放第一次的时候mp是空的,播放下一次的时候要先停止上一个在进行播放
            stop();
            mp.release();
        }
        // MediaPlayer.create returns an already prepared player, or null when creation fails.
        mp = MediaPlayer.create(context, resid);
        mp.start();
    }

    /**
     * 播放sd卡或者是网络上的文件
     *
     * @param filepath 文件路径
     */
    public void playMedia(String filepath) {
        //播放第一次的时候mp是空的,播放下一次的时候要先停止上一个在进行播放
        if (mp != null) {
            stop();
            mp.release();
        }
        try {
            //Uri.parse(filepath)是获取资源的路径地址
            mp = MediaPlayer.create(context, Uri.parse(filepath));
            mp.start();
            isPlaying = true;
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//设置播放结束监听
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放结束后执行
                    isPlaying = false;
                }
            });
        } catch (Exception e) {
            // Any failure is logged and leaves isPlaying false.
            Log.e("播放失败：", filepath);
            isPlaying = false;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        //调用stop()方法后播放器处停止状态,此时直接调用start（）或seekTo播放是无效的，需要调用prepare（）方法让播放器进入准备状态
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
        isPlaying = false;
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
    }
}
