/*
 * Download manager contract in which each download is addressed by the ad URL string given to
 * startDownload; stopDownload and cancelDownload take that same string, while stopAll, cancelAll
 * and clearCache act on every download. The ERROR_* codes are plain ints with gaps between groups.
 */
package com.ixvevik.player;

public interface IMGDlManager {

    int ERROR_NOT_NETWORK           = 0;
    int ERROR_CREATE_FILE           = 1;
    int ERROR_INVALID_URL           = 2;
    int ERROR_REPEAT_URL            = 101;

    int ERROR_CANNOT_GET_URL        = 137;
    int ERROR_OPEN_CONNECT          = 138;
    int ERROR_UNHANDLED_REDIRECT    = 333;
    int ERROR_UNHANDLED_FORBIDDEN   = 403;

    void setCacheFolder(String folder);

    void setMaxTaskNum(int num);

    void startDownload(String adUrl, MGDlListener listener);

    void startDownload(String adUrl, String finalFolder, MGDlListener listener);

    void stopDownload(String adUrl);

    void cancelDownload(String adUrl);

    void clearCache();

    void stopAll();

    void cancelAll();
}
