/*
 * Drives the IMGPlayer returned by MGMediaFactory against Robolectric's shadow MediaPlayer,
 * extractor and metadata retriever, and checks what reaches the listener and the broadcasts. Each
 * test builds its players through player(), which registers the path with the shadow and wires in
 * a proxy listener that records into calls. idle advances the main looper so queued prepare,
 * progress and completion messages run, and tearDown releases every player made.
 */
package com.ixvevik.player;

import static com.ixvevik.player.IMGPlayer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.os.Looper;

import com.ixvevik.player.misc.ITrackInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Granted.class, instrumentedPackages = "com.ixvevik.player.VerifyPlayer")
public class MGMediaPlayerTest {
    /**
     * Holds the last argument array received for each listener method name; a repeated callback
     * overwrites the earlier one.
     */
    final Map<String, Object[]> calls = new HashMap<>();
    final List<IMGPlayer> players = new ArrayList<>();
    ShadowMediaPlayer sh;

    /**
     * The create listener must be set before the factory call so that sh captures this player's
     * shadow; the media info gives a 3000 ms source with no prepare delay.
     */
    IMGPlayer player(String path) throws Exception {
        ShadowMediaPlayer.setCreateListener((mp, s) -> sh = s);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        IMGPlayer p = MGMediaFactory.getPlayer(RuntimeEnvironment.getApplication());
        players.add(p);
        p.setPlayerEventLisenter((IMGPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMGPlayerListener.class}, (o, m, a) -> {
                    calls.put(m.getName(), a);
                    // Boolean callbacks get true and all others get null, because null cannot
                    // unbox to a boolean return.
                    return m.getReturnType() == boolean.class ? true : null;
                }));
        p.setDataSource(path);
        return p;
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<Intent> sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    @After
    public void tearDown() {
        players.forEach(IMGPlayer::release);
        // Clears the process-wide default uncaught-exception handler so that one set during the
        // test does not carry into later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void playsRegisteredSourceToCompletion() throws Exception {
        IMGPlayer p = player("/m/play.mp4");
        p.prepareAsync();
        idle(10);
        assertNotNull(calls.get("onPrepared"));
        assertTrue(p.isPlayable());
        p.start();
        idle(1100);
        assertTrue(p.getCurrentPosition() >= 1000);
        // About 1000 ms into the 3000 ms source is 33 percent.
        assertEquals(33, calls.get("onPlayPercent")[1]);
        p.seekTo(2500);
        idle(10);
        assertNotNull(calls.get("onSeekComplete"));
        // Seeking to 2500 leaves 500 ms of the 3000 ms source, so one more second reaches the end.
        idle(1000);
        assertNotNull(calls.get("onCompletion"));
        assertFalse(p.isPlaying());
    }

    @Test
    public void errorsReachListenerAsMgCodes() throws Exception {
        IMGPlayer p = player("/m/err.mp4");
        p.prepareAsync();
        idle(10);
        // Each pair is a MediaPlayer extra code and the expected MG code. -1004, -110, -1010 and
        // -1007 are the platform's IO, timed-out, unsupported and malformed extras, and any other
        // value maps to unknown.
        int[][] codes = {{-1004, MG_MEDIA_ERROR_IO}, {-110, MG_MEDIA_ERROR_TIMED_OUT},
                {-1010, MG_MEDIA_ERROR_UNSUPPORTED}, {-1007, MG_MEDIA_ERROR_DECODE}, {7, MG_MEDIA_ERROR_UNKNOWN}};
        for (int[] c : codes) {
            sh.invokeErrorListener(1, c[0]);
            // onError receives the player, the MG code and the original extra.
            assertArrayEquals(new Object[]{p, c[1], c[0]}, calls.get("onError"));
        }
        assertFalse(p.isPlayable());
        List<Intent> failed = sent("MG_INFO_ERROR_PLAY_FAILED");
        // Each error sends one failure broadcast. The IO extra holds only the name, while the
        // decode extra appends the raw code after a space and colon.
        assertEquals(5, failed.size());
        assertEquals("MG_MEDIA_ERROR_IO", failed.get(0).getStringExtra("mg_media_error_io"));
        assertEquals("MG_MEDIA_ERROR_DECODE :-1007", failed.get(4).getStringExtra("mg_media_error_decode"));
    }

    @Test
    public void tracksFromExtractorReachReport() throws Exception {
        MediaFormat v = MediaFormat.createVideoFormat("video/avc", 640, 360);
        v.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        v.setInteger(MediaFormat.KEY_BIT_RATE, 2500000);
        MediaFormat a = MediaFormat.createAudioFormat("audio/ac3", 48000, 6);
        a.setInteger(MediaFormat.KEY_BIT_RATE, 384000);
        DataSource ds = DataSource.toDataSource("/m/av.mp4");
        // av.mp4 gets one video track and two audio tracks, with the AC-3 track second; none.mp4
        // gets no tracks.
        for (MediaFormat f : new MediaFormat[]{v, MediaFormat.createAudioFormat("audio/aac", 44100, 2), a}) {
            ShadowMediaExtractor.addTrack(ds, f, new byte[1]);
        }
        // A source without extractor tracks yields null, not an empty array.
        assertNull(player("/m/none.mp4").getAudioTracks());
        IMGPlayer p = player("/m/av.mp4");
        ITrackInfo[] vt = p.getVideoTracks(), at = p.getAudioTracks();
        assertEquals(1, vt.length);
        assertEquals("video/avc 640x360 25", vt[0].getCodecName() + " " + vt[0].getVideoResolution() + " " + vt[0].getVideoFrameRate());
        assertEquals(2, at.length);
        assertEquals(6, at[1].getAudioChannels());
        assertEquals(48000, at[1].getAudioSampleRate());
        assertEquals(2500000, p.getVideoBitrate());
        // Before prepare, only the video bitrate is read from its track format; the audio bitrate
        // reads 0.
        assertEquals(0, p.getAudioBitrate());
        assertEquals(-1, p.enableTrack(2, 2, true));
        // Selects the second audio track, whose 384000 bit rate is reported once the player is
        // prepared.
        p.setDolbyMainIndex(1);
        p.prepareAsync();
        idle(10);
        assertEquals(384000, p.getAudioBitrate());
        p.start();
        p.pause();
        p.start();
        // Start, pause and start again still send a single first-play broadcast, tagged AV for
        // this audio-and-video source.
        List<Intent> first = sent("MG_INFO_VIDEO_FIRST_PLAYCMD");
        assertEquals(1, first.size());
        assertEquals("AV", first.get(0).getStringExtra("mg_msg_media_info_type"));
    }

    @Test
    public void snapshotComesBackAsJpeg() throws Exception {
        // Registers a 32x16 frame at time 0 for the path; the snapshot should come back at that
        // size.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("/m/snap.mp4"), 0,
                Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888));
        IMGPlayer p = player("/m/snap.mp4");
        p.prepareAsync();
        idle(10);
        p.getCurrentSnapshot();
        // The dataCallback arguments are the player, the callback type, the byte count and the
        // JPEG bytes.
        Object[] a = calls.get("dataCallback");
        byte[] jpg = (byte[]) a[3];
        assertEquals(MEDIA_DATACALLBACK_SNAPSHOT_COMPLETE, a[1]);
        assertEquals(jpg.length, a[2]);
        Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        assertEquals(32, b.getWidth());
        assertEquals(16, b.getHeight());
    }
}
