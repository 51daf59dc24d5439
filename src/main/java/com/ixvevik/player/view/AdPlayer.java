package com.ixvevik.player.view;

import android.content.Context;
import android.view.SurfaceHolder;

import com.ixvevik.player.IMGPlayer;
import com.ixvevik.player.IMGPlayerListener;
import com.ixvevik.player.MGDlListener;
import com.ixvevik.player.MGLogUtil.MGLog;
import com.ixvevik.player.MGMediaFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays the ads of one break, in order, before MGVideoView's content. Each ad is cached through
 * the SDK's downloader and plays from its cached file once that is complete, else from its URL.
 */
public class AdPlayer {
    private static final String TAG = "AdPlayer";

    private Context mContext;

    /**
     * Ads of the current break in play order; index 0 is the one playing or next to play. Only
     * nextAd removes one, and only release clears the list.
     */
    private final List<String> mAds = new ArrayList<>();
    /**
     * Filled from the downloader's worker thread as downloads finish, keyed by ad URL.
     */
    private final Map<String, File> mCachedFiles = new ConcurrentHashMap<>();

    private IMGPlayer mPlayer = null;
    private boolean mPrepared = false;
    private SurfaceHolder mHolder = null;
    private IMGPlayerListener mListener = null;

    public AdPlayer(Context context, MGVideoView videoView) {
        mContext = context;
    }

    /**
     * Starts a new break whose first ad is url; any ad still playing is released.
     */
    public void initAd(String url) {
        // Releasing first drops the old break's list and player, so only url and later addAd calls
        // remain.
        release();
        addAd(url);
    }

    public void addAd(String url) {
        MGLog.d(TAG, "addAd " + url);
        mAds.add(url);
        MGMediaFactory.getDownloader(mContext).startDownload(url, new MGDlListener(url) {
            @Override
            public void onFinish(File file) {
                super.onFinish(file);
                mCachedFiles.put(mAdUrl, file);
            }
        });
    }

    public boolean hasPendingAds() {
        return !mAds.isEmpty();
    }

    public void setPlayerListener(IMGPlayerListener listener) {
        mListener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        mHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    /**
     * Opens the first ad of the break, which starts once prepared, or resumes a paused one.
     */
    public void start() {
        // Before onPrepared this does nothing; the ad starts itself once prepared.
        if (mPlayer != null) {
            if (mPrepared && !mPlayer.isPlaying()) {
                mPlayer.start();
            }
            return;
        }
        if (hasPendingAds()) {
            play(mAds.get(0));
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public int getDuration() {
        return mPlayer == null ? 0 : (int) mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : (int) mPlayer.getCurrentPosition();
    }

    public int getBufferingPercentage() {
        return mPlayer == null ? 0 : mPlayer.getBufferingPercentage();
    }

    public void takeSnapshot() {
        if (mPlayer != null) {
            mPlayer.getCurrentSnapshot();
        }
    }

    /**
     * Cuts the current ad short; the break goes on as if it had completed.
     */
    public void skipAd() {
        if (hasPendingAds()) {
            nextAd();
        }
    }

    public void release() {
        releasePlayer();
        mAds.clear();
    }

    public void clearAdCache() {
        MGMediaFactory.getDownloader(mContext).clearCache();
        mCachedFiles.clear();
    }

    /**
     * Without a player from the factory (licence refused) nothing plays.
     */
    private void play(String url) {
        mPlayer = MGMediaFactory.getPlayer(mContext);
        if (mPlayer == null) {
            MGLog.w(TAG, "no player for ad " + url);
            return;
        }
        // A download still running when the ad opens leaves it streaming from the URL.
        File file = mCachedFiles.get(url);
        String path = file != null ? file.getAbsolutePath() : url;
        MGLog.d(TAG, "play ad " + path);
        mPlayer.setPlayerEventLisenter(mAdListener);
        mPlayer.setDisplay(mHolder);
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            MGLog.w(TAG, "Unable to open ad: " + path);
        }
    }

    /**
     * The current ad leaves the break and the next one plays, if one was playing; completion is
     * reported afterwards, so after the last one hasPendingAds() is already false.
     */
    private void nextAd() {
        // Kept before releasePlayer clears mPlayer, so completion can still name the ad's player,
        // by then released.
        IMGPlayer player = mPlayer;
        mAds.remove(0);
        releasePlayer();
        // With no player (never started, or the factory gave none), the ad is dropped with no next
        // play and no completion report.
        if (player == null) {
            return;
        }
        if (hasPendingAds()) {
            play(mAds.get(0));
        }
        // The listener gets the released player; the next ad, if any, is already opening.
        if (mListener != null) {
            mListener.onCompletion(player);
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Reset even without a player, so a new player counts as unprepared until its onPrepared.
        mPrepared = false;
    }

    private IMGPlayerListener mAdListener = new IMGPlayerListener() {
        @Override
        public void onPrepared(IMGPlayer player) {
            // Every ad starts here once prepared, even if pause() was called before; pause() only
            // acts on a playing ad.
            mPrepared = true;
            player.start();
            if (mListener != null) {
                mListener.onPrepared(player);
            }
        }

        @Override
        public void onCompletion(IMGPlayer player) {
            // Only the current player's completion counts; a player already replaced by skipAd or
            // release is ignored.
            if (player == mPlayer) {
                nextAd();
            }
        }

        @Override
        public void onBufferingUpdate(IMGPlayer player, int percent) {
            if (mListener != null) {
                mListener.onBufferingUpdate(player, percent);
            }
        }

        @Override
        public void onPlayPercent(IMGPlayer player, int percent) {
            if (mListener != null) {
                mListener.onPlayPercent(player, percent);
            }
        }

        @Override
        public void onSeekComplete(IMGPlayer player) {
            if (mListener != null) {
                mListener.onSeekComplete(player);
            }
        }

        @Override
        public void onVideoSizeChanged(IMGPlayer player, int width, int height, int sarNum, int sarDen) {
            if (mListener != null) {
                mListener.onVideoSizeChanged(player, width, height, sarNum, sarDen);
            }
        }

        @Override
        public boolean onError(IMGPlayer player, int what, int extra) {
            // Without a listener, errors, info and data are reported as not handled.
            return mListener != null && mListener.onError(player, what, extra);
        }

        @Override
        public boolean onInfo(IMGPlayer player, int what, int extra) {
            return mListener != null && mListener.onInfo(player, what, extra);
        }

        @Override
        public boolean dataCallback(IMGPlayer player, int type, int length, byte[] data) {
            return mListener != null && mListener.dataCallback(player, type, length, data);
        }
    };
}
