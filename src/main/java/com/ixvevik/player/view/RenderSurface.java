package com.ixvevik.player.view;

import com.ixvevik.player.IMGPlayer;

/**
 * The live surface of a RenderView, as passed to RenderCallback.
 */
public interface RenderSurface {
    /**
     * Makes this surface the player's display.
     */
    void bindPlayer(IMGPlayer mp);

    /**
     * Lets a callback tell which RenderView this surface belongs to.
     */
    RenderView getRenderView();
}
