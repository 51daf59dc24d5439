/*
 * Tests MGVideoView against Robolectric's shadow MediaPlayer: playback on the surface, controller
 * handling of keys and touches, video measurement with rotation, and quality, audio and live-seek
 * switches that reopen the source. It also covers brightness and volume, the idle state without
 * the Granted shadow, and the audio spectrum view. The create listener keeps only the newest
 * player and shadow, so after a reopen mMp and mShadow point at the new player. open() sets the
 * path, creates the surface, starts playback and idles 100 ms so the 10 ms prepare completes.
 */
package com.ixvevik.player.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

import com.ixvevik.player.Granted;
import com.ixvevik.player.report.SqmManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixvevik.player.VerifyPlayer")
public class MGVideoViewTest {
    private static final String URL = "http://127.0.0.1/live?id=1";
    private Activity mActivity;
    private MGVideoView mView;
    private MediaPlayer mMp;
    private ShadowMediaPlayer mShadow;

    @Before
    public void setUp() {
        // Registers the plain URL and every variant the switch tests reach, each 600000 ms long
        // with a 10 ms prepare delay.
        for (String s : new String[] {URL, URL + "&playseek=010205", URL + "&q=2", URL + "&q=2&playseek=010205"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s), new ShadowMediaPlayer.MediaInfo(600000, 10));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> { mMp = mp; mShadow = shadow; });
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new MGVideoView(mActivity);
        mActivity.setContentView(mView);
    }

    @After
    public void tearDown() {
        mView.stopPlayback();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Reports surface creation or destruction to the view's callbacks by hand, since no real
     * surface exists.
     */
    private SurfaceHolder surface(boolean created) {
        SurfaceView surface = (SurfaceView) mView.getChildAt(0);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (created)
                c.surfaceCreated(surface.getHolder());
            else
                c.surfaceDestroyed(surface.getHolder());
        }
        return surface.getHolder();
    }

    /**
     * Returns the holder the MediaPlayer is displaying on, read from its private field.
     */
    private SurfaceHolder display() {
        return ReflectionHelpers.getField(mMp, "mSurfaceHolder");
    }

    private void open() {
        mView.setVideoPath(URL);
        surface(true);
        mView.start();
        idle();
    }

    /**
     * Records whether the view asked the controller to show and whether it was enabled; the other
     * calls do nothing.
     */
    private static class Controller implements IMediaController {
        boolean mShowing;
        boolean mEnabled;
        public void show() { mShowing = true; }
        public void show(int duration) { mShowing = true; }
        public void hide() { mShowing = false; }
        public boolean isShowing() { return mShowing; }
        public void setAnchorView(View view) {}
        public void setEnabled(boolean b) { mEnabled = b; }
        public void setMediaPlayer(MediaController.MediaPlayerControl c) {}
    }

    @Test
    @Config(shadows = Granted.class)
    public void playsOnTheSurfaceOncePrepared() {
        mView.setVideoPath(URL);
        // A pause, seek and start issued before the surface exists must be kept and applied once
        // the player is prepared.
        mView.pause();
        mView.seekTo(5000);
        mView.start();
        SurfaceHolder holder = surface(true);
        assertFalse(mView.isPlaying());
        idle();
        assertTrue(mView.isPlaying());
        assertTrue(mMp.isPlaying());
        assertSame(holder, display());
        surface(false);
        // Destroying the surface detaches the display; recreating it reattaches the same holder
        // without losing the position.
        assertNull(display());
        surface(true);
        assertSame(holder, display());
        assertTrue(mView.getCurrentPosition() >= 5000);
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mMp, "mOnBufferingUpdateListener")
                .onBufferingUpdate(mMp, 40);
        assertEquals(40, mView.getBufferPercentage());
        // A seek while paused moves the position to exactly 20000 without resuming playback.
        mView.pause();
        mView.seekTo(20000);
        idle();
        assertFalse(mMp.isPlaying());
        assertEquals(20000, mView.getCurrentPosition());
    }

    @Test
    @Config(shadows = Granted.class)
    public void keysAndTouchesDriveTheController() {
        Controller c = new Controller();
        mView.setMediaController(c);
        open();
        assertTrue(c.mEnabled);
        // The play/pause key pauses playback and shows the controller; a second press resumes and
        // hides it.
        assertTrue(mView.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null));
        assertFalse(mMp.isPlaying());
        assertTrue(c.mShowing);
        mView.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
        assertTrue(mMp.isPlaying());
        assertFalse(c.mShowing);
        // Each touch toggles the controller.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        mView.onTouchEvent(touch);
        assertTrue(c.mShowing);
        mView.onTouchEvent(touch);
        assertFalse(c.mShowing);
        c.show();
        // An error hides a showing controller and stops playback.
        mShadow.invokeErrorListener(1, 0);
        assertFalse(c.mShowing);
        assertFalse(mView.isPlaying());
    }

    @Test
    @Config(shadows = Granted.class)
    public void renderViewFitsTheRotatedVideoInside() {
        open();
        View surface = mView.getChildAt(0);
        ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(mMp, "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(mMp, 1600, 900);
        // A 1600x900 video fitted into 1000x1000 keeps width 1000 and gets height 1000*900/1600 =
        // 562.5, truncated to 562.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        surface.measure(spec, spec);
        assertEquals(1000, surface.getMeasuredWidth());
        assertEquals(562, surface.getMeasuredHeight());
        // After info 10001 with extra 90, the measured sizes swap, giving width 562 and height
        // 1000.
        mShadow.invokeInfoListener(10001, 90);
        surface.measure(spec, spec);
        assertEquals(562, surface.getMeasuredWidth());
        assertEquals(1000, surface.getMeasuredHeight());
    }

    @Test
    @Config(shadows = Granted.class)
    public void qualityAndAudioSwitchesReopenAtTheOldPosition() {
        open();
        mView.seekTo(30000);
        idle();
        // Zeroed so the check below shows that playQuality sets the start time again.
        SqmManager.startTime = 0;
        mView.playQuality(URL + "&q=2");
        assertTrue(SqmManager.startTime > 0);
        // The new source is set before playQuality returns; after preparing, playback resumes at
        // the old 30 s.
        assertEquals(DataSource.toDataSource(URL + "&q=2"), mShadow.getDataSource());
        idle();
        assertTrue(mMp.isPlaying());
        assertEquals(30, mView.getCurrentPosition() / 1000);
        MediaPlayer old = mMp;
        // Asking for the quality already playing keeps the same player.
        mView.playQuality(URL + "&q=2");
        assertSame(old, mMp);

        mView.seekTo(40000);
        idle();
        // switchAudio builds a new player at once, which resumes at 40 s; asking for the same
        // index again does nothing.
        mView.switchAudio(1);
        assertNotSame(old, mMp);
        idle();
        assertEquals(40, mView.getCurrentPosition() / 1000);
        old = mMp;
        mView.switchAudio(1);
        assertSame(old, mMp);
    }

    @Test
    @Config(shadows = Granted.class)
    public void liveSeekPlaysThePlayseekPathAndZeroGoesBack() {
        open();
        // 3725000 ms is 1 h 2 min 5 s, which is appended as playseek=010205 in hhmmss form.
        mView.playLiveSeek(3725000);
        assertEquals(DataSource.toDataSource(URL + "&playseek=010205"), mShadow.getDataSource());
        // A quality switch during a live seek keeps the playseek suffix on the new URL.
        mView.playQuality(URL + "&q=2");
        assertEquals(DataSource.toDataSource(URL + "&q=2&playseek=010205"), mShadow.getDataSource());
        // Zero drops the suffix and plays the current quality URL again.
        mView.playLiveSeek(0);
        assertEquals(DataSource.toDataSource(URL + "&q=2"), mShadow.getDataSource());
        idle();
        assertTrue(mMp.isPlaying());
        mView.playLiveSeek(3725000);
        // A new path set with setVideoPath does not carry over the earlier live seek.
        mView.setVideoPath(URL);
        assertEquals(DataSource.toDataSource(URL), mShadow.getDataSource());
    }

    @Test
    @Config(shadows = Granted.class)
    public void brightnessReachesTheWindowOnceAPlayerExistsAndVolumeIsAFractionOfTheMaximum() {
        // Without a player, the window keeps BRIGHTNESS_OVERRIDE_NONE.
        mView.setBrightness(0.6f);
        float none = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        assertEquals(none, mActivity.getWindow().getAttributes().screenBrightness, 0f);
        open();
        mView.setBrightness(0.6f);
        assertEquals(0.6f, mActivity.getWindow().getAttributes().screenBrightness, 0f);
        AudioManager am = (AudioManager) mActivity.getSystemService(Activity.AUDIO_SERVICE);
        // Half volume sets the music stream to the maximum divided by two in integer arithmetic,
        // so an odd maximum rounds down.
        mView.setVolume(0.5f);
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void refusedLicenceLeavesTheViewIdle() {
        mView.setVideoPath(URL);
        mView.start();
        assertNull(mView.getPlayer());
        assertNull(mMp);
        assertFalse(mView.isPlaying());
    }

    @Test
    @Config(shadows = Granted.class)
    public void capturedFftRedrawsTheSpectrumView() {
        open();
        AudioSpectrumView spectrum = new AudioSpectrumView(mActivity);
        mView.setAudioSpectrumView(spectrum);
        mView.setEnableAudioSpectrum(true);
        // The view's private Visualizer is given a source that fills every FFT byte with 127.
        Visualizer visualizer = ReflectionHelpers.getField(mView, "mVisualizer");
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 127);
                return Visualizer.SUCCESS;
            }
        });
        // Clearing the flag first makes the next check show that the capture itself invalidated
        // the view.
        shadowOf(spectrum).clearWasInvalidated();
        shadowOf(visualizer).triggerDataCapture();
        assertTrue(shadowOf(spectrum).wasInvalidated());
        spectrum.layout(0, 0, 10, 10);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        spectrum.draw(new Canvas(bitmap));
        // After drawing the full-scale FFT, the pixel at (5, 9), on the bottom row of the 10x10
        // view, must be white.
        assertEquals(Color.WHITE, bitmap.getPixel(5, 9));
    }
}
