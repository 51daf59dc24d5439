/*
 * Holds the start, end and duration of the latest buffering stall, as set by SqmReporter's onInfo.
 * The start and end are preformatted date strings, and the duration is a millisecond count.
 */
package com.ixvevik.player.report;

//Stuck (buffering) info
public class StuckInfo {
    private long stuckDuration; //Stuck duration in milliseconds
    private String stuckStart; //Stuck start time
    private String stuckEnd; // Stuck end time

    /**
     * The labels keep an "m" prefix, such as "mStuckStart", that the field names lack.
     */
    @Override
    public String toString() {
        return "\nmStuckStart:"+stuckStart + "\nmStuckEnd:"+stuckEnd + "\nmStuckDuration:"+stuckDuration;
    }

    public String getStuckStart() {
        return stuckStart;
    }

    public String getStuckEnd() {
        return stuckEnd;
    }

    public long getStuckDuration() {
        return stuckDuration;
    }

    public void setStuckStart(String mStuckStart) {
        this.stuckStart = mStuckStart;
    }

    public void setStuckEnd(String stuckEnd) {
        this.stuckEnd = stuckEnd;
    }

    public void setStuckDuration(long mStuckDuration) {
        this.stuckDuration = mStuckDuration;
    }

}
