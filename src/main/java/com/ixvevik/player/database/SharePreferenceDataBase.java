/*
 * Opens the player's private SharedPreferences file once per instance and hands out the
 * preferences and new editors over it.
 */
package com.ixvevik.player.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's own private preferences file.
 */
public class SharePreferenceDataBase {
    private static final String NAME = "mg_player_data";
    private SharedPreferences sharedPreferences;

    public SharePreferenceDataBase(Context context) {
        sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharePreference() {
        return sharedPreferences;
    }

    /**
     * Each call makes a new Editor, whose changes land only after apply or commit.
     */
    public SharedPreferences.Editor getEdit() {
        return sharedPreferences.edit();
    }
}
