/*
 * A mutable set of int counters plus one text field. Every counter starts at 0, and its setter
 * replaces the value instead of adding to it. A caller that counts events must therefore read the
 * value, add to it and set it back. No bounds are checked, so a negative value or one that has
 * wrapped past Integer.MAX_VALUE is stored as given. The class holds no lock of its own.
 */
package com.ixvevik.player.report;

//Playback counters read by the periodic stats report
public class PlaybackCounters {
    private int downloadSpeed;
    private int errorTotal;
    private int segmentSuccessCount;
    private int segmentFailCount;
    private int decodeErrorCount;
    private int avStallCount;
    private int lostFrameCount;
    /**
     * Null until setFirstRenderingInfo is called; the class has a setter for it but no getter.
     */
    private String firstRenderingInfo;

    public int getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getErrorTotal() {
        return errorTotal;
    }

    public void setErrorTotal(int errorTotal) {
        this.errorTotal = errorTotal;
    }

    public int getSegmentSuccessCount() {
        return segmentSuccessCount;
    }

    public void setSegmentSuccessCount(int segmentSuccessCount) {
        this.segmentSuccessCount = segmentSuccessCount;
    }

    public int getSegmentFailCount() {
        return segmentFailCount;
    }

    public void setSegmentFailCount(int segmentFailCount) {
        this.segmentFailCount = segmentFailCount;
    }

    public int getDecodeErrorCount() {
        return decodeErrorCount;
    }

    public void setDecodeErrorCount(int decodeErrorCount) {
        this.decodeErrorCount = decodeErrorCount;
    }

    public int getAvStallCount() {
        return avStallCount;
    }

    public void setAvStallCount(int avStallCount) {
        this.avStallCount = avStallCount;
    }

    public int getLostFrameCount() {
        return lostFrameCount;
    }

    public void setLostFrameCount(int lostFrameCount) {
        this.lostFrameCount = lostFrameCount;
    }

    public void setFirstRenderingInfo(String firstRenderingInfo) {
        this.firstRenderingInfo = firstRenderingInfo;
    }
}
