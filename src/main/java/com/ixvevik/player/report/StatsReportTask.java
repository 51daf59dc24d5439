/*
 * Sends the cumulative playback counters each time the timer started by SqmReporter fires, first
 * after 30 seconds and then every 60 seconds. Each run copies download speed and the error,
 * segment, decode, stall and lost-frame counts from the reporter's playbackCounters into one
 * broadcast, along with identity, media and error extras.
 */
package com.ixvevik.player.report;

import android.content.Intent;

import java.util.TimerTask;

class StatsReportTask extends TimerTask {
    final SqmReporter sqmReport;
    StatsReportTask(SqmReporter outerSqmReport){
        super();
        sqmReport = outerSqmReport;
    }
    @Override
    public void run(){
        Intent intent = new Intent();
        // Each setAction replaces the previous one, so the broadcast goes out only under
        // lostFrameStateAction.
        intent.setAction(sqmReport.downloadSpeedAction);
        intent.setAction(sqmReport.errorStateAction);
        intent.setAction(sqmReport.segmentDownloadedAction);
        intent.setAction(sqmReport.segmentDownloadStateAction);
        intent.setAction(sqmReport.decodeStateAction);
        intent.setAction(sqmReport.stallStateAction);
        intent.setAction(sqmReport.lostFrameStateAction);
        // The counters are read from the timer thread while player callbacks may be updating them.
        intent.putExtra("average_down_speed_num", sqmReport.playbackCounters.getDownloadSpeed());
        intent.putExtra("error_total_num", sqmReport.playbackCounters.getErrorTotal());
        intent.putExtra("hls_success_num", sqmReport.playbackCounters.getSegmentSuccessCount());
        intent.putExtra("hls_fail_num", sqmReport.playbackCounters.getSegmentFailCount());
        intent.putExtra("decode_error_num", sqmReport.playbackCounters.getDecodeErrorCount());
        intent.putExtra("av_stall_num", sqmReport.playbackCounters.getAvStallCount());
        intent.putExtra("lost_frame_num", sqmReport.playbackCounters.getLostFrameCount());
        sqmReport.putIdentityExtras(intent);
        sqmReport.putMediaInfoExtras(intent);
        sqmReport.putErrorExtras(intent);
        sqmReport.context.sendBroadcast(intent);
    }
}
