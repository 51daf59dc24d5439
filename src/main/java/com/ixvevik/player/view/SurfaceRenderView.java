/*
 * Video width, height, SAR and rotation are set by the player side. Each setter requests a layout,
 * and onMeasure recomputes the view's size from the values current at that time. The view also
 * turns SurfaceHolder callbacks into RenderCallback events. It does this with one shared
 * RenderSurface, which binds a player to this view's holder. Because the view tracks whether a
 * surface exists and its last size, a callback added late still hears of the live surface.
 */
package com.ixvevik.player.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixvevik.player.IMGPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * RenderView on a SurfaceView. It fits itself inside the parent keeping the video's aspect (size
 * times SAR, sides swapped at 90 and 270 degrees); that is the only aspect ratio mode.
 */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {
    private final List<RenderCallback> mCallbacks = new ArrayList<>();
    /**
     * One instance is passed to every callback for every event, so callbacks can compare surfaces
     * by identity.
     */
    private final RenderSurface mRenderSurface = new RenderSurface() {
        @Override
        public void bindPlayer(IMGPlayer mp) {
            mp.setDisplay(getHolder());
        }

        @Override
        public RenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    };
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; addRenderCallback reads it to decide
     * whether to report a surface at once.
     */
    private boolean mSurfaceExists;
    /**
     * Reset to 0 when a surface is created and filled by surfaceChanged. A callback added in
     * between is therefore told 0, 0.
     */
    private int mWidth;
    private int mHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoRotationDegree;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        requestLayout();
    }

    @Override
    public void setVideoSarSize(int videoSarNum, int videoSarDen) {
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        mVideoRotationDegree = degree;
        requestLayout();
    }

    /**
     * Mode 0, fit inside keeping the aspect, is the only mode, so the value is not kept.
     */
    @Override
    public void setAspectRatio(int aspectRatio) {
    }

    /**
     * A callback added while a surface exists hears of it at once.
     */
    @Override
    public void addRenderCallback(RenderCallback callback) {
        mCallbacks.add(callback);
        if (mSurfaceExists)
            callback.onSurfaceCreated(mRenderSurface, mWidth, mHeight);
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until the video size is known, and also when either side is 0 or negative, the default
        // SurfaceView measurement is used.
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The spec sizes are taken whatever the spec mode, so an unspecified spec of size 0 leads
        // to a measured size of 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float videoWidth = mVideoWidth;
        float videoHeight = mVideoHeight;
        // Only the width is scaled by SAR. For example, 720x576 with SAR 16:15 becomes 768x576. A
        // SAR that is 0 or negative is ignored.
        if (mVideoSarNum > 0 && mVideoSarDen > 0)
            videoWidth = videoWidth * mVideoSarNum / mVideoSarDen;
        if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
            float t = videoWidth;
            videoWidth = videoHeight;
            videoHeight = t;
        }
        // Compares the aspects by cross-multiplying. Example: a parent of 1080x1920 and a video of
        // 1920x1080 give 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607 (607.5
        // truncated) and the width stays 1080.
        if (videoWidth * height > width * videoHeight)
            height = (int) (width * videoHeight / videoWidth);
        else
            width = (int) (height * videoWidth / videoHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceExists = true;
        // The size is unknown until surfaceChanged, so creation reports 0, 0 to every callback.
        mWidth = 0;
        mHeight = 0;
        for (RenderCallback callback : mCallbacks)
            callback.onSurfaceCreated(mRenderSurface, 0, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;
        for (RenderCallback callback : mCallbacks)
            callback.onSurfaceChanged(mRenderSurface, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before the callbacks run, so a callback added during destruction is not told of
        // the dying surface.
        mSurfaceExists = false;
        for (RenderCallback callback : mCallbacks)
            callback.onSurfaceDestroyed(mRenderSurface);
    }
}
