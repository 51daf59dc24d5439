package com.ixvevik.player;

import android.content.Context;

/**
 * Stand-in for the maker's check of the right to use the player, which can't be had here.
 * It always refuses, so MGMediaFactory.getPlayer returns null; nothing in the project grants
 * the right.
 */
public class VerifyPlayer {

    public boolean getRightToIMGPlayer(Context context) {
        return false;
    }
}
