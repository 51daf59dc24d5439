/*
 * Logging DownloadListener bound to one ad URL that also estimates download speed. onStart stamps
 * the start time in whole seconds and clears the baseline flag. The next onProgress records its
 * value as the baseline, and later calls divide the progress gained by elapsed seconds; getDlSpeed
 * returns the result. Every other callback only logs.
 */
package com.ixvevik.player;

import com.app.download.DownloadListener;
import com.ixvevik.player.MGLogUtil.MGLog;

import java.io.File;

public class MGDlListener implements DownloadListener {

    private static final String TAG = "MGDlListener";

    /**
     * Public and fixed at construction; every log line uses this value, not the url argument of
     * onStart.
     */
    public String mAdUrl;

    /**
     * Wall-clock seconds from System.currentTimeMillis, so speed changes in whole-second steps.
     */
    private long    mDlStartSec;    // 下载开始的时间,单位s;
    private int     mDlStartBytes;  // 下载开始时文件修改的大小
    private int     mDlSpeed;       // 实时的网速
    private boolean mbGetData;      // 是否已经获取下载的大小

    public MGDlListener(String adUrl){
        mAdUrl = adUrl;
    }

    @Override
    public void onPrepare() {
        MGLog.v(TAG, "prepared to download " + mAdUrl);
    }

    @Override
    public void onStart(String url, String md5, int length) {
        MGLog.v(TAG, "start to download for url " + mAdUrl +" len = " + length);

        // Resetting the flag makes the first onProgress after each start supply a new baseline.
        mDlStartSec = System.currentTimeMillis() / 1000;
        mbGetData = false;
    }

    @Override
    public void onProgress(int progress) {

        // Baselining at the first progress keeps progress that existed before this run from
        // counting as speed.
        if(!mbGetData){
            mDlStartBytes = progress;
            mbGetData = true;
        }

        long nowSec = System.currentTimeMillis() / 1000;
        if(nowSec-mDlStartSec > 0 ){
            // Integer division with the baseline: baseline 2048 and progress 206848 two seconds
            // later give 204800 / 1024 = 200, then 200 / 2 = 100. Within the first second the
            // guard skips this line, so mDlSpeed keeps its previous value.
            mDlSpeed = (progress - mDlStartBytes) / 1024 / (int)(nowSec-mDlStartSec);
        }
    }

    @Override
    public int getDlSpeed() {
        return mDlSpeed;
    }

    @Override
    public void onStop(int progress) {
        MGLog.v(TAG, "stop to download " + mAdUrl + "current progress is" + progress);
    }

    @Override
    public void onCancel() {
        MGLog.v(TAG, "cancel to download " + mAdUrl);
    }

    @Override
    public void onWaiting() {
        MGLog.v(TAG, "download list is full, put " +mAdUrl + "to waiting list");
    }

    @Override
    public void onFinish(File file) {
        MGLog.v(TAG, "finish download for " +mAdUrl + " local path: " + file.getAbsolutePath());
    }

    @Override
    public void onError(int status, String error) {
        MGLog.e(TAG, "onError " + mAdUrl +" status: " + status + " details: " + error);
    }

}
