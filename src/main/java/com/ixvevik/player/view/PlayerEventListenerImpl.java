/*
 * Each main player event first updates shared package-private fields on MGVideoView, then reaches
 * the outside listener. Those fields are the current and target state, video size and SAR, buffer
 * percentage and rotation. Because of that order, the outside listener sees the view already
 * updated. onPrepared also acts on what the view asked for before readiness: a pending seek
 * position and a target state of playing. Size changes flow through setVideoSize to both the view
 * and its render view.
 */
package com.ixvevik.player.view;

import com.ixvevik.player.IMGPlayer;
import com.ixvevik.player.IMGPlayerListener;
import com.ixvevik.player.MGLogUtil.MGLog;
import com.ixvevik.player.misc.ITrackInfo;

/**
 * Applies the main player's events to MGVideoView, then passes each on to the listener given to
 * registerListener, when there is one.
 */
public class PlayerEventListenerImpl implements IMGPlayerListener {
    private static final String TAG = "PlayerEventListenerImpl";
    private final MGVideoView mVideoView;

    public PlayerEventListenerImpl(MGVideoView videoView) {
        mVideoView = videoView;
    }

    /**
     * A pending seek is issued, and playback starts when start() was asked for before readiness.
     */
    @Override
    public void onPrepared(IMGPlayer player) {
        MGLog.d(TAG, "onPrepared");
        MGVideoView v = mVideoView;
        // The state is set before the seek and start below are issued from this same call.
        v.mCurrentState = IMGPlayer.STATE_PREPARED;
        setVideoSize(player.getVideoWidth(), player.getVideoHeight(),
                player.getVideoSarNum(), player.getVideoSarDen());
        ITrackInfo[] videoTracks = player.getVideoTracks();
        // A null track array counts as audio-only, the same as an empty one.
        v.mAudioOnly = videoTracks == null || videoTracks.length == 0;
        if (v.mMediaController != null)
            v.mMediaController.setEnabled(true);
        // A position of 0 means no seek is pending, so nothing is issued in that case.
        if (v.mSeekWhenPrepared != 0)
            v.seekTo(v.mSeekWhenPrepared);
        // The target state is PLAYING only when start() was requested while preparation was still
        // running.
        if (v.mTargetState == IMGPlayer.STATE_PLAYING)
            v.start();
        if (v.mPlayerEventListener != null)
            v.mPlayerEventListener.onPrepared(player);
    }

    @Override
    public void onCompletion(IMGPlayer player) {
        MGLog.d(TAG, "onCompletion");
        // The target state also moves off PLAYING. A later onPrepared therefore does not start
        // playback on its own until start() is asked for again.
        mVideoView.mCurrentState = IMGPlayer.STATE_PLAYBACK_COMPLETED;
        mVideoView.mTargetState = IMGPlayer.STATE_PLAYBACK_COMPLETED;
        if (mVideoView.mMediaController != null)
            mVideoView.mMediaController.hide();
        if (mVideoView.mPlayerEventListener != null)
            mVideoView.mPlayerEventListener.onCompletion(player);
    }

    @Override
    public void onBufferingUpdate(IMGPlayer player, int percent) {
        // The latest percent replaces the previous one; no check is made that it rises or stays
        // within 0–100.
        mVideoView.mCurrentBufferPercentage = percent;
        if (mVideoView.mPlayerEventListener != null)
            mVideoView.mPlayerEventListener.onBufferingUpdate(player, percent);
    }

    @Override
    public void onPlayPercent(IMGPlayer player, int percent) {
        if (mVideoView.mPlayerEventListener != null)
            mVideoView.mPlayerEventListener.onPlayPercent(player, percent);
    }

    @Override
    public void onSeekComplete(IMGPlayer player) {
        if (mVideoView.mPlayerEventListener != null)
            mVideoView.mPlayerEventListener.onSeekComplete(player);
    }

    @Override
    public void onVideoSizeChanged(IMGPlayer player, int width, int height, int sarNum, int sarDen) {
        MGLog.d(TAG, "onVideoSizeChanged " + width + "x" + height);
        setVideoSize(width, height, sarNum, sarDen);
        // This relays out the view itself; the render view already requests its own layout from
        // the setters in setVideoSize.
        mVideoView.requestLayout();
        if (mVideoView.mPlayerEventListener != null)
            mVideoView.mPlayerEventListener.onVideoSizeChanged(player, width, height, sarNum, sarDen);
    }

    /**
     * Answers the registered listener's result, or true without one.
     */
    @Override
    public boolean onError(IMGPlayer player, int what, int extra) {
        MGLog.d(TAG, "onError " + what + "," + extra);
        // Like completion, an error clears a pending PLAYING target, so onPrepared will not
        // auto-start afterwards.
        mVideoView.mCurrentState = IMGPlayer.STATE_ERROR;
        mVideoView.mTargetState = IMGPlayer.STATE_ERROR;
        if (mVideoView.mMediaController != null)
            mVideoView.mMediaController.hide();
        if (mVideoView.mPlayerEventListener != null)
            return mVideoView.mPlayerEventListener.onError(player, what, extra);
        return true;
    }

    /**
     * Answers the registered listener's result, or true without one.
     */
    @Override
    public boolean onInfo(IMGPlayer player, int what, int extra) {
        // Rotation is the only info handled here; extra holds the degrees. For example, 90 makes
        // SurfaceRenderView swap the video's width and height when it measures.
        if (what == IMGPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
            mVideoView.mVideoRotationDegree = extra;
            if (mVideoView.mRenderView != null)
                mVideoView.mRenderView.setVideoRotation(extra);
        }
        if (mVideoView.mPlayerEventListener != null)
            return mVideoView.mPlayerEventListener.onInfo(player, what, extra);
        return true;
    }

    @Override
    public boolean dataCallback(IMGPlayer player, int type, int length, byte[] data) {
        // Without a listener this answers false, unlike onError and onInfo, which answer true.
        if (mVideoView.mPlayerEventListener != null)
            return mVideoView.mPlayerEventListener.dataCallback(player, type, length, data);
        return false;
    }

    /**
     * The values are always stored on the view. They reach the render view only when one exists,
     * which keeps them for layout.
     */
    private void setVideoSize(int width, int height, int sarNum, int sarDen) {
        mVideoView.mVideoWidth = width;
        mVideoView.mVideoHeight = height;
        mVideoView.mVideoSarNum = sarNum;
        mVideoView.mVideoSarDen = sarDen;
        if (mVideoView.mRenderView != null) {
            mVideoView.mRenderView.setVideoSize(width, height);
            mVideoView.mRenderView.setVideoSarSize(sarNum, sarDen);
        }
    }
}
