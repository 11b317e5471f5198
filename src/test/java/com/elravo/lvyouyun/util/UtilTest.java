/*
 * Robolectric tests of two helpers through Android shadows. SharedP's welcome flag reads false on
 * a fresh app until it is saved. MediaUtils plays a raw resource or a path, swapping its single
 * player on each play, and its pause and stop act according to the player's state.
 */
package com.elravo.lvyouyun.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void welcomeIsSeenOnlyAfterItIsSaved() {
        assertFalse(SharedP.isWelcome(app));
        SharedP.setSharedPreference(app);
        assertTrue(SharedP.isWelcome(app));
    }

    @Test
    public void mediaPlaysResourceAndPathAndPausesOrStopsOnlyWhilePlaying() {
        // Every data source gets a length of 1000 ms and no prepare delay, so each playback ends
        // by itself after one second.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaUtils media = new MediaUtils(app);
        media.playMedia(R.raw.notice);
        assertTrue(media.mp.isPlaying());
        android.media.MediaPlayer first = media.mp;
        media.playMedia("file:///sdcard/voice/1.mp3");
        // Starting a new source must release the old player, which then sits in END, while a new
        // player takes over.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(media.isPlaying && media.mp.isPlaying());
        media.pause();
        assertFalse(media.mp.isPlaying());
        media.stop(); // not playing: stays paused, so it can resume
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(media.mp).getState());
        media.playMedia("file:///sdcard/voice/1.mp3");
        // 1500 ms is past the 1000 ms length, so completion has fired and cleared isPlaying; the
        // following stop must leave the completed player as it is.
        TestSupport.idle(1500);
        assertFalse(media.isPlaying);
        media.stop();
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(media.mp).getState());
    }
}
