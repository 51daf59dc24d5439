/*
 * Callbacks for IMGPlayer events, registered through setPlayerEventLisenter. Every method receives
 * the reporting player first, so one listener shared by several players can tell which player
 * spoke.
 */
package com.ixvevik.player;

public interface IMGPlayerListener {
    void onPrepared(IMGPlayer player);

    void onCompletion(IMGPlayer player);

    /**
     * Buffering progress as an int percent, kept apart from the playback progress that
     * onPlayPercent reports.
     */
    void onBufferingUpdate(IMGPlayer player, int percent);

    /**
     *  播放进度
     */
    void onPlayPercent(IMGPlayer player, int percent);
    /**
     * 完成seek操作
     */
    void onSeekComplete(IMGPlayer player);
    /**
     * 视频尺寸发生变更
     */
    void onVideoSizeChanged(IMGPlayer player, int width, int height, int sarNum, int sarDen);
    /**
     * 播放出错
     */
    boolean onError(IMGPlayer player, int what, int extra);

    /**
     * 播放状态更新
     */
    boolean onInfo(IMGPlayer player, int what, int extra);
    /**
     *回调截屏数据
     */
    boolean dataCallback(IMGPlayer player, int type, int length, byte[] data);
}
