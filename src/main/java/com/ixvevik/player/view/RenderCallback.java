package com.ixvevik.player.view;

/**
 * Hears when the surface of a RenderView is created, changed and destroyed.
 */
public interface RenderCallback {
    /**
     * SurfaceRenderView passes 0x0 for a new surface; its size follows in onSurfaceChanged.
     */
    void onSurfaceCreated(RenderSurface holder, int width, int height);

    void onSurfaceChanged(RenderSurface holder, int format, int width, int height);

    void onSurfaceDestroyed(RenderSurface holder);
}
