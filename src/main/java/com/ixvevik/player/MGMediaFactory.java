/*
 * Static entry points for the player library: getPlayer builds a new MGMediaPlayer only when a
 * fresh VerifyPlayer check passes and returns null otherwise, so callers must null-check it;
 * getDownloader hands back MGDownloadManager.getInstance(context).
 */
package com.ixvevik.player;

import android.content.Context;

public class MGMediaFactory {
    private static final String TAG = "MGMediaFactory";
    /**
     * 创建播放器实例
     *
     * @param context 上下文
     * @return 返回播放器接口对象
     */
    public static IMGPlayer getPlayer(Context context) {
        boolean isHas = new VerifyPlayer().getRightToIMGPlayer(context);
        if(!isHas)
        {
            return null;
        }
        else
        {
            return new MGMediaPlayer(context);
        }
    }


    /**
     * 创建视频下载器
     *
     * @param context 上下文
     * @return 返回下载器接口对象
     */
    public static IMGDlManager getDownloader(Context context) {
        return MGDownloadManager.getInstance(context);
    }

    private MGMediaFactory()
    {

    }
}
