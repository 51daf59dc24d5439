/*
 * Tests MGVideoView's ad handling. Ads given to initAd and setAd play in turn on the view's own
 * surface before the content, can be skipped, can be downloaded to a cache and played from there,
 * and are not queued for an audio-only source. mMps keeps every MediaPlayer the view creates in
 * creation order, so index 0 is the content player and later indices are ads. mDone records the
 * data source of each ad completion in order.
 */
package com.ixvevik.player.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixvevik.player.Granted;
import com.ixvevik.player.IMGPlayer;
import com.ixvevik.player.IMGPlayerListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Granted.class, instrumentedPackages = "com.ixvevik.player.VerifyPlayer")
public class AdPlayerTest {
    /**
     * Only URL gets a video track from the extractor; AUDIO gets none, which makes it the
     * audio-only source.
     */
    private static final String URL = "http://127.0.0.1/video", AUDIO = "http://127.0.0.1/audio";
    private final List<MediaPlayer> mMps = new ArrayList<>();
    private final List<String> mDone = new ArrayList<>();
    private Activity mActivity;
    private MGVideoView mView;
    private SurfaceHolder mHolder;

    @Before
    public void setUp() {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(URL), MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[0]);
        // In the shadow, each path plays for 1000 ms after a 10 ms prepare delay.
        add(URL, AUDIO, "http://127.0.0.1/a1", "http://127.0.0.1/a2", "b");
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> mMps.add(mp));
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new MGVideoView(mActivity);
        mActivity.setContentView(mView);
        mView.registerAdListener((IMGPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMGPlayerListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onCompletion"))
                        mDone.add(((IMGPlayer) a[0]).getDataSource());
                    // Returns false to boolean callbacks and null to the rest, so unboxing never
                    // meets null.
                    return m.getReturnType() == boolean.class ? false : null;
                }));
        mView.setVideoPath(URL);
        SurfaceView surface = (SurfaceView) mView.getChildAt(0);
        mHolder = surface.getHolder();
        // Invokes the surface callbacks by hand with the view's holder to simulate surface
        // creation.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(mHolder);
        idle(100);
    }

    @After
    public void tearDown() {
        mView.stopPlayback();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void add(String... paths) {
        for (String p : paths)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p), new ShadowMediaPlayer.MediaInfo(1000, 10));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertPlaying(int i, String path) {
        MediaPlayer mp = mMps.get(i);
        assertTrue(mp.isPlaying());
        // The playing player must draw on the same holder that the view's surface handed out.
        assertSame(mHolder, ReflectionHelpers.getField(mp, "mSurfaceHolder"));
        assertEquals(DataSource.toDataSource(path), shadowOf(mp).getDataSource());
    }

    @Test
    public void adsPlayOnTheSurfaceBeforeTheContent() {
        mView.initAd("http://127.0.0.1/a1");
        mView.setAd("http://127.0.0.1/a2");
        mView.start();
        idle(100);
        assertPlaying(1, "http://127.0.0.1/a1");
        assertFalse(mMps.get(0).isPlaying());
        // One ad length later, the second ad takes over on a new player.
        idle(1000);
        assertPlaying(2, "http://127.0.0.1/a2");
        assertTrue(mView.isPlaying());
        idle(1000);
        assertPlaying(0, URL);
        assertEquals(List.of("http://127.0.0.1/a1", "http://127.0.0.1/a2"), mDone);
    }

    @Test
    public void skipCachedAdAudioOnlyAndClearCache() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 3);
            ex.getResponseBody().write(new byte[3]);
            ex.close();
        });
        server.start();
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The ad URL points at a local server that returns 3 bytes, and a connected mobile network
        // is set beforehand.
        mView.initAd("http://127.0.0.1:" + server.getAddress().getPort() + "/ad");
        Map<?, ?> cached = ReflectionHelpers.getField(mView.mAdPlayer, "mCachedFiles");
        // Polls up to 1000 times at 10 ms each, 10 s in all, until the download shows up in the ad
        // player's cache map.
        for (int i = 0; cached.isEmpty() && i < 1000; i++)
            Thread.sleep(10);
        server.stop(0);
        File dir = new File(mActivity.getCacheDir(), "mgdownload");
        String file = dir.listFiles()[0].getAbsolutePath();
        // The cached file must be registered with the shadow before it can be played.
        add(file);
        mView.setAd("b");
        mView.start();
        idle(100);
        // The first ad plays from the cached file, not from the server URL.
        assertPlaying(1, file);
        mView.skipAd();
        idle(100);
        assertPlaying(2, "b");
        mView.skipAd();
        // Skipping the last ad starts the content at once, without idling, and both skipped ads
        // still count as completed.
        assertPlaying(0, URL);
        assertEquals(List.of(file, "b"), mDone);
        mView.clearAdCache();
        assertEquals(0, dir.list().length);

        mView.setVideoPath(AUDIO);
        idle(100);
        mView.setAd("b");
        // After the switch to the audio-only source, a new ad is not queued.
        assertFalse(mView.mAdPlayer.hasPendingAds());
    }
}
