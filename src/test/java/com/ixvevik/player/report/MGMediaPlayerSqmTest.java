/*
 * Feeds shadow MediaPlayer events into a real player and checks the reports that its SQM reporter
 * broadcasts. The reporter is pulled out by reflection and its stats and buffer tasks are run
 * directly, so the test never waits on a schedule. last() returns the newest broadcast with a
 * given action and throws if there is none.
 */
package com.ixvevik.player.report;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.ixvevik.player.Granted;
import com.ixvevik.player.IMGPlayer;
import com.ixvevik.player.MGMediaFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Granted.class, instrumentedPackages = "com.ixvevik.player.VerifyPlayer")
public class MGMediaPlayerSqmTest {
    MediaPlayer mp;
    ShadowMediaPlayer sh;

    static Intent last(String action) {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return all.stream().filter(i -> action.equals(i.getAction())).reduce((x, y) -> y).get();
    }

    @Test
    public void playerEventsReachReporter() throws Exception {
        ShadowMediaPlayer.setCreateListener((m, s) -> { mp = m; sh = s; });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/m/sqm.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        IMGPlayer p = MGMediaFactory.getPlayer(RuntimeEnvironment.getApplication());
        try {
            p.setDataSource("/m/sqm.mp4");
            p.prepareAsync();
            shadowOf(Looper.getMainLooper()).idle();
            // 701 and 702 are the platform's buffering-start and buffering-end infos. The stall is
            // timed on the real clock, so the test sleeps instead of idling the looper.
            sh.invokeInfoListener(701, 0);
            Thread.sleep(30);
            sh.invokeInfoListener(702, 0);
            String stuck = last("MG_INFO_BUFFER_PRECENTAGE").getStringExtra("mg_msg_stuck_duration");
            long d = Long.parseLong(stuck.replace("Millisecond", ""));
            assertTrue(stuck, d >= 30 && d < 10000);
            // Two results of 0 and one of -1 are expected to count as two successes and one
            // failure in the stats report.
            for (int r : new int[]{0, 0, -1}) {
                sh.invokeInfoListener(10107, r);
            }
            ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mp, "mOnBufferingUpdateListener")
                    .onBufferingUpdate(mp, 50);
            SqmReporter r = ReflectionHelpers.getField(ReflectionHelpers.getField(p, "mSqmManager"), "reporter");
            new StatsReportTask(r).run();
            new BufferReportTask(r).run();
            Intent stats = last("MG_INFO_LOSTFRAME_STATE");
            assertEquals(2, stats.getIntExtra("hls_success_num", 0));
            assertEquals(1, stats.getIntExtra("hls_fail_num", 0));
            // Buffering at 50 percent of the 10000 ms source is 5000 ms, and the report is
            // expected to give 5.
            assertEquals(5, last("MG_INFO_BUFFERING_STATE").getLongExtra("mg_msg_buffer_available_time", 0));
        } finally {
            p.release();
            // Resets the default uncaught-exception handler so it does not outlive this test.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
