/*
 * Callbacks for one download's lifecycle events, plus getDlSpeed, the only method returning a
 * value, through which an implementation reports current speed.
 */
package com.app.download;

import java.io.File;

public interface DownloadListener {

    void onPrepare();

    void onStart(String url, String name, int totalLength);

    void onProgress(int progress);

    void onStop(int progress);

    void onCancel();

    void onWaiting();

    void onFinish(File file);

    void onError(int status, String error);

    int getDlSpeed();

}
