/*
 * Keeps MGVideoView's surface fields in step with its render view. On creation it records the
 * surface and binds it to the current player. On a change it records the new size. On destruction
 * it drops the surface and releases the player without stopping it.
 */
package com.ixvevik.player.view;

import com.ixvevik.player.MGLogUtil.MGLog;

/**
 * Keeps MGVideoView's surface and the current player's display in step with its render view.
 */
public class RenderSurfaceCallbackImpl implements RenderCallback {
    private static final String TAG = "RenderSurfaceCallback";
    private final MGVideoView mVideoView;

    public RenderSurfaceCallbackImpl(MGVideoView videoView) {
        mVideoView = videoView;
    }

    @Override
    public void onSurfaceCreated(RenderSurface holder, int width, int height) {
        MGLog.d(TAG, "onSurfaceCreated");
        mVideoView.mSurfaceHolder = holder;
        // The width and height given to onSurfaceCreated are not used here; SurfaceRenderView
        // passes 0, 0 at creation, and the real size arrives through onSurfaceChanged.
        mVideoView.bindSurfaceHolder(mVideoView.mMediaPlayer, holder);
    }

    @Override
    public void onSurfaceChanged(RenderSurface holder, int format, int width, int height) {
        MGLog.d(TAG, "onSurfaceChanged " + width + "x" + height);
        mVideoView.mSurfaceWidth = width;
        mVideoView.mSurfaceHeight = height;
    }

    @Override
    public void onSurfaceDestroyed(RenderSurface holder) {
        MGLog.d(TAG, "onSurfaceDestroyed");
        // The view's surface field is cleared before the release, so from then on the view holds
        // no surface.
        mVideoView.mSurfaceHolder = null;
        mVideoView.releaseWithoutStop();
    }
}
