/*
 * Sends a buffer-status broadcast each time the timer started by SqmReporter fires, every 10
 * seconds after a 10 second delay. Each run reads the player's buffer figures, stores them in the
 * reporter's shared bufferInfo and broadcasts them with identity and media extras. While playing,
 * it then refreshes track info, so the next report carries the updated media fields.
 */
package com.ixvevik.player.report;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, not the thread that delivers player callbacks.
 */
class BufferReportTask extends TimerTask {
    final SqmReporter sqmReport;
    BufferReportTask(SqmReporter outerSqmReport){
        super();
        sqmReport = outerSqmReport;
    }
    @Override
    public void run(){
        Intent intent = new Intent();
        intent.setAction(sqmReport.bufferingStateAction);

        // Integer division truncates to whole mebibytes, for example 3,500,000 bytes / 1024 / 1024
        // = 3.
        long bufferTotal = sqmReport.player.getBufferTotalSize()/1024/1024;
        sqmReport.bufferInfo.setBufferTotal(bufferTotal);
        long bufferUsed = sqmReport.player.getBufferUsedSize()/1024/1024;
        sqmReport.bufferInfo.setBufferUsed(bufferUsed);
        long bufferAvailable = sqmReport.player.getBufferAvailSize()/1024/1024;
        sqmReport.bufferInfo.setBufferAvailable(bufferAvailable);
        // Milliseconds are truncated to whole seconds, so 2,999 ms is reported as 2.
        long bufferAvailableTime = sqmReport.player.getBufferAvailMSec()/1000;
        sqmReport.bufferInfo.setBufferAvailableTime(bufferAvailableTime);

        intent.putExtra("mg_msg_buffer_total", bufferTotal);
        intent.putExtra("mg_msg_buffer_used", bufferUsed);
        intent.putExtra("mg_msg_buffer_available", bufferAvailable);
        intent.putExtra("mg_msg_buffer_available_time", bufferAvailableTime);
        sqmReport.putIdentityExtras(intent);
        // Media extras are added before collectTrackInfo below runs, so this broadcast carries
        // track data from the previous refresh.
        sqmReport.putMediaInfoExtras(intent);
        sqmReport.context.sendBroadcast(intent);

        if (sqmReport.player.isPlaying()){
            sqmReport.collectTrackInfo();
        }
    }
}
