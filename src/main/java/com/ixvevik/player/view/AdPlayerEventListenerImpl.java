/*
 * Every ad player event is passed to the view's mAdPlayerEventListener. That field is read again
 * at each event, so a listener set or cleared on the view takes effect for the very next event.
 * The events that return a boolean answer false when no listener is set. The only event this class
 * acts on itself is completion.
 */
package com.ixvevik.player.view;

import com.ixvevik.player.IMGPlayer;
import com.ixvevik.player.IMGPlayerListener;
import com.ixvevik.player.MGLogUtil.MGLog;

/**
 * Passes the ad player's events on to the listener given to MGVideoView.registerAdListener. When
 * the last ad of a break completes, the view's start() gives the surface back to the content.
 */
public class AdPlayerEventListenerImpl implements IMGPlayerListener {
    private static final String TAG = "AdPlayerEventListenerImpl";

    private MGVideoView mVideoView;

    public AdPlayerEventListenerImpl(MGVideoView videoView) {
        mVideoView = videoView;
    }

    @Override
    public void onPrepared(IMGPlayer player) {
        if (mVideoView.mAdPlayerEventListener != null) {
            mVideoView.mAdPlayerEventListener.onPrepared(player);
        }
    }

    @Override
    public void onCompletion(IMGPlayer player) {
        // The outside listener hears of the completion before the content is started below.
        if (mVideoView.mAdPlayerEventListener != null) {
            mVideoView.mAdPlayerEventListener.onCompletion(player);
        }
        // AdPlayer.nextAd removes the finished ad and opens the next one before it reports
        // completion, so hasPendingAds() is false here only after the last ad of the break.
        // AdPlayer.skipAd goes through nextAd too, so skipping the last ad also starts the
        // content.
        if (mVideoView.mAdPlayer != null && !mVideoView.mAdPlayer.hasPendingAds()) {
            MGLog.d(TAG, "ads done, start content");
            mVideoView.start();
        }
    }

    @Override
    public void onBufferingUpdate(IMGPlayer player, int percent) {
        if (mVideoView.mAdPlayerEventListener != null) {
            mVideoView.mAdPlayerEventListener.onBufferingUpdate(player, percent);
        }
    }

    @Override
    public void onPlayPercent(IMGPlayer player, int percent) {
        if (mVideoView.mAdPlayerEventListener != null) {
            mVideoView.mAdPlayerEventListener.onPlayPercent(player, percent);
        }
    }

    @Override
    public void onSeekComplete(IMGPlayer player) {
        if (mVideoView.mAdPlayerEventListener != null) {
            mVideoView.mAdPlayerEventListener.onSeekComplete(player);
        }
    }

    @Override
    public void onVideoSizeChanged(IMGPlayer player, int width, int height, int sarNum, int sarDen) {
        if (mVideoView.mAdPlayerEventListener != null) {
            mVideoView.mAdPlayerEventListener.onVideoSizeChanged(player, width, height, sarNum, sarDen);
        }
    }

    @Override
    public boolean onError(IMGPlayer player, int what, int extra) {
        // With no listener this returns false, so the error counts as not handled.
        return mVideoView.mAdPlayerEventListener != null
                && mVideoView.mAdPlayerEventListener.onError(player, what, extra);
    }

    @Override
    public boolean onInfo(IMGPlayer player, int what, int extra) {
        return mVideoView.mAdPlayerEventListener != null
                && mVideoView.mAdPlayerEventListener.onInfo(player, what, extra);
    }

    @Override
    public boolean dataCallback(IMGPlayer player, int type, int length, byte[] data) {
        return mVideoView.mAdPlayerEventListener != null
                && mVideoView.mAdPlayerEventListener.dataCallback(player, type, length, data);
    }
}
