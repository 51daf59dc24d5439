package com.ixvevik.player;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test's own grant of the licence check: a test that declares
 * {@code @Config(shadows = Granted.class, instrumentedPackages = "com.ixvevik.player.VerifyPlayer")}
 * begins behind it.
 */
@Implements(VerifyPlayer.class)
public class Granted {
    @Implementation
    public boolean getRightToIMGPlayer(Context context) {
        // Every context is granted, so code behind the check runs in these tests.
        return true;
    }
}
