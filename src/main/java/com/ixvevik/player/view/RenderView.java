package com.ixvevik.player.view;

import android.view.View;

/**
 * A view the video is drawn on. MGVideoView passes it the video's size, SAR and rotation and
 * hears of its surface through RenderCallback.
 */
public interface RenderView {
    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSarSize(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    /**
     * SurfaceRenderView ignores this and always fits the video inside, keeping its aspect.
     */
    void setAspectRatio(int aspectRatio);

    /**
     * A callback added while a surface exists may hear onSurfaceCreated at once.
     */
    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);
}
