/*
 * Wraps one android.media.MediaPlayer behind IMGPlayer: each control call goes to MediaPlayer
 * first and only then updates mState and notifies SqmManager, so a call MediaPlayer rejects with
 * an exception leaves both unchanged. MediaPlayer's callbacks, registered in the constructor,
 * update the same state, then SqmManager, then the IMGPlayerListener. setSource records each
 * source, and snapshots and track reading open that record again with their own retriever or
 * extractor; track lists are read lazily once per source. A main-looper Handler drives the
 * once-a-second progress report while playing.
 */
package com.ixvevik.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import com.ixvevik.player.MGLogUtil.MGLog;
import com.ixvevik.player.MGLogUtil.MGLogLevel;
import com.ixvevik.player.misc.IMediaDataSource;
import com.ixvevik.player.misc.ITrackInfo;
import com.ixvevik.player.misc.MGTrackInfo;
import com.ixvevik.player.report.SqmManager;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's player: plays through android.media.MediaPlayer, raises its events to the
 * IMGPlayerListener and feeds them to SqmManager's quality reporting.
 * The native engine the player once wrapped is not here. What only that engine did has no
 * counterpart in MediaPlayer: the HLS key path, HTTP keep-alive, reconnect timeout, live-seekable
 * flag, the Dolby decoder's settings and wave output and mixAudioTracks are kept as given and
 * change nothing; download speed, buffer sizes in bytes, display and decoder FPS, A/V diff and
 * frames dropped answer 0, and the SAR is 1:1.
 */
public class MGMediaPlayer implements IMGPlayer {
    private static final String TAG = "MGMediaPlayer";
    /* SDK版本号 */
    private static final String VERSION = "1.0.0";
    /* 播放器日志等级, 由MGLog.setLogToFile同步 */
    public static int logLevel = MGLogLevel.LOG_DEBUG.getLogLevel();

    private final Context mContext;
    private final MediaPlayer mMediaPlayer;
    private final SqmManager mSqmManager;
    /**
     * Bound to the main looper, so mPercentTask and onPlayPercent run on the main thread whichever
     * thread calls start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IMGPlayerListener mListener;
    /**
     * One of IMGPlayer's STATE_ constants; changed only through setState.
     */
    private int mState = STATE_IDLE;
    /**
     * True from onPrepared until stop, reset, release or an error; setDolbyMainIndex uses it to
     * choose between selecting now and leaving it to onPrepared.
     */
    private boolean mPlayable = false;
    /* The current source as MediaPlayer took it: a path, Uri, FileDescriptor or MediaDataSource */
    private Object mSource;
    /**
     * The source as text for getDataSource; null for FileDescriptor and IMediaDataSource sources.
     */
    private String mDataSource;
    private int mBufferingPercent;
    /* The current source's tracks, read once a source; null until read */
    private List<MGTrackInfo> mVideoTracks;
    private List<MGTrackInfo> mAudioTracks;
    /* Index of the selected track within mVideoTracks/mAudioTracks */
    private int mVideoIndex;
    private int mAudioIndex;
    /**
     * -1 means no main track is set, so onPrepared selects none.
     */
    private int mDolbyMainIndex = -1;
    /* Kept as given; only the native engine used them */
    private int mKeepAlive;
    private String mHLSKeyPath;
    private boolean mLiveSeekable;
    private int mReconnectTimeout;
    private int mMixFormatType;
    private int mMixFrameLength;
    private int mMixCodingTypeAssociated;
    private int mDolbyMainAssoPref;
    private int mDolbyEndpoint;
    private int mDolbyDapOnoff;
    private int mDolbyDialogEnhancementGain;
    private int mDolbyAssociatedIndex;
    private int mDolbyMixerSwitch;
    private String mDolbyOutputWave;

    /**
     * onPlayPercent about once a second while playing.
     */
    private final Runnable mPercentTask = new Runnable() {
        @Override
        public void run() {
            // Not rescheduled once the state leaves STATE_PLAYING, so pause, stop or completion
            // ends the chain and start posts it again.
            if (mState != STATE_PLAYING) {
                return;
            }
            long duration = getDuration();
            if (mListener != null && duration > 0) {
                // Long arithmetic keeps the product from overflowing; example: 30000 ms of 120000
                // gives 25. A duration of 0 or less, such as MediaPlayer's -1 when unknown, skips
                // the report but keeps the chain.
                mListener.onPlayPercent(MGMediaPlayer.this, (int) (getCurrentPosition() * 100 / duration));
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public MGMediaPlayer(Context context) {
        mContext = context;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayable = true;
                setState(STATE_PREPARED);
                // MediaPlayer selects tracks only once prepared, so a main index set before
                // preparing is applied here.
                if (mDolbyMainIndex >= 0) {
                    enableTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, mDolbyMainIndex, true);
                }
                mSqmManager.onPrepared();
                if (mListener != null) {
                    mListener.onPrepared(MGMediaPlayer.this);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_PLAYBACK_COMPLETED);
                mSqmManager.onComplete();
                if (mListener != null) {
                    mListener.onCompletion(MGMediaPlayer.this);
                }
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferingPercent = percent;
                if (mListener != null) {
                    mListener.onBufferingUpdate(MGMediaPlayer.this, percent);
                }
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mSqmManager.onSeekComplete();
                if (mListener != null) {
                    mListener.onSeekComplete(MGMediaPlayer.this);
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mSqmManager.onVideoSizeChanged(width, height, 1, 1);
                if (mListener != null) {
                    mListener.onVideoSizeChanged(MGMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The IMGPlayer code comes from extra, not from what; both raw values are logged
                // and extra is also passed on.
                int code = toErrorCode(extra);
                MGLog.e(TAG, "onError what:" + what + " extra:" + extra + " code:" + code);
                mPlayable = false;
                setState(STATE_ERROR);
                mSqmManager.onError(code, extra);
                // Returning false, which is also the result with no listener, makes MediaPlayer
                // call the completion callback next, and that moves the state on to
                // STATE_PLAYBACK_COMPLETED.
                return mListener != null && mListener.onError(MGMediaPlayer.this, code, extra);
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // SqmManager gets the info as a Message with what 0, arg1 the info code and arg2
                // its extra.
                mSqmManager.handleMessage(Message.obtain(null, 0, what, extra));
                return mListener != null && mListener.onInfo(MGMediaPlayer.this, what, extra);
            }
        });
        mSqmManager = new SqmManager(this, context);
    }

    /**
     * MediaPlayer's error extra as the IMGPlayer code.
     */
    private static int toErrorCode(int extra) {
        // Example: MEDIA_ERROR_MALFORMED becomes MG_MEDIA_ERROR_DECODE, while an extra of 0 or any
        // unlisted value becomes MG_MEDIA_ERROR_UNKNOWN.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                return MG_MEDIA_ERROR_IO;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return MG_MEDIA_ERROR_TIMED_OUT;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return MG_MEDIA_ERROR_UNSUPPORTED;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return MG_MEDIA_ERROR_DECODE;
            default:
                return MG_MEDIA_ERROR_UNKNOWN;
        }
    }

    private void setState(int state) {
        // A repeated state, such as a second pause, is not sent to SqmManager again.
        if (mState != state) {
            mState = state;
            mSqmManager.setPlayState(state);
        }
    }

    /**
     * Clears everything derived from the previous source, so readTracks reads again and the
     * buffered estimate starts from 0; each caller runs it only after MediaPlayer accepted the
     * source, so a throwing setDataSource leaves the old record.
     */
    private void setSource(Object source, String dataSource) {
        mSource = source;
        mDataSource = dataSource;
        mBufferingPercent = 0;
        mVideoTracks = null;
        mAudioTracks = null;
        mVideoIndex = 0;
        mAudioIndex = 0;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mMediaPlayer.setDataSource(context, uri);
        setSource(uri, uri.toString());
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mMediaPlayer.setDataSource(path);
        setSource(path, path);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        mMediaPlayer.setDataSource(fd);
        setSource(fd, null);
    }

    @Override
    public void setDataSource(final IMediaDataSource mediaDataSource) {
        // Adapts IMediaDataSource to the platform MediaDataSource; every call is forwarded
        // unchanged.
        MediaDataSource source = new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return mediaDataSource.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return mediaDataSource.getSize();
            }

            @Override
            public void close() throws IOException {
                mediaDataSource.close();
            }
        };
        mMediaPlayer.setDataSource(source);
        setSource(source, null);
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mMediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // The state and report follow only if MediaPlayer accepted the call; preparation then ends
        // in onPrepared or onError.
        mMediaPlayer.prepareAsync();
        setState(STATE_PREPARING);
        mSqmManager.onPrepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mMediaPlayer.start();
        setState(STATE_PLAYING);
        // Removing first keeps one pending report when start is called while already playing; the
        // first report comes a second after start.
        mHandler.removeCallbacks(mPercentTask);
        mHandler.postDelayed(mPercentTask, 1000);
        mSqmManager.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mMediaPlayer.stop();
        mPlayable = false;
        setState(STATE_STOPPED);
        mSqmManager.onStop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mMediaPlayer.pause();
        setState(STATE_PAUSED);
        mSqmManager.onPause();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // msec is narrowed to int for MediaPlayer; the result arrives later through
        // onSeekComplete, which also notifies SqmManager.
        mMediaPlayer.seekTo((int) msec);
    }

    @Override
    public void httpKeepAlive(int keepAlive) {
        mKeepAlive = keepAlive;
    }

    @Override
    public void setHLSKeyPath(String path) {
        mHLSKeyPath = path;
    }

    @Override
    public void setLivePlaySeekable(boolean seekable) {
        mLiveSeekable = seekable;
    }

    /**
     * Also stops the quality reporter's timers; the player is not to be used afterwards.
     */
    @Override
    public void release() {
        // Drops a pending progress report; the idle state set below would also end the chain on
        // its next run.
        mHandler.removeCallbacks(mPercentTask);
        mMediaPlayer.release();
        mPlayable = false;
        setState(STATE_IDLE);
        mSqmManager.onRelease();
    }

    /**
     * The frame at the current position, as JPEG bytes through dataCallback.
     */
    @Override
    public void getCurrentSnapshot() {
        // A separate retriever opens the recorded source again, runs synchronously on the caller's
        // thread and is closed by try-with-resources.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            if (mSource instanceof String) {
                retriever.setDataSource((String) mSource);
            } else if (mSource instanceof Uri) {
                retriever.setDataSource(mContext, (Uri) mSource);
            } else if (mSource instanceof FileDescriptor) {
                retriever.setDataSource((FileDescriptor) mSource);
            } else {
                retriever.setDataSource((MediaDataSource) mSource);
            }
            // getFrameAtTime takes microseconds: a position of 2500 ms asks for 2,500,000.
            Bitmap frame = retriever.getFrameAtTime(getCurrentPosition() * 1000);
            if (frame == null) {
                MGLog.e(TAG, "getCurrentSnapshot: no frame at the current position");
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Full-quality JPEG; its byte length is passed as the callback's size argument.
            frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] data = out.toByteArray();
            if (mListener != null) {
                mListener.dataCallback(this, MEDIA_DATACALLBACK_SNAPSHOT_COMPLETE, data.length, data);
            }
        } catch (IOException e) {
            MGLog.e(TAG, "getCurrentSnapshot failed: " + e.getMessage());
        }
    }

    @Override
    public void reset() {
        // Unlike release, MediaPlayer stays usable, but a new setDataSource and prepareAsync are
        // needed before playing.
        mHandler.removeCallbacks(mPercentTask);
        mMediaPlayer.reset();
        mPlayable = false;
        setState(STATE_IDLE);
        mSqmManager.onReset();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }

    @Override
    public int getDownloadSpeed() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * The buffered part of the duration ahead of the position, not below 0.
     */
    private long getBufferedAhead() {
        // Estimates buffered time from the buffering percent. Example: 60% of 100000 ms is 60000;
        // at position 45000 that leaves 15000, and past 60000 it stays 0.
        return Math.max(0, mBufferingPercent * getDuration() / 100 - getCurrentPosition());
    }

    @Override
    public long getVideoCachedDuration() {
        // Video, audio and available-buffer time give the same estimate, since MediaPlayer's
        // buffering callback reports one percentage for the whole stream.
        return getBufferedAhead();
    }

    @Override
    public long getAudioCachedDuration() {
        return getBufferedAhead();
    }

    @Override
    public long getBufferTotalSize() {
        return 0;
    }

    @Override
    public long getBufferUsedSize() {
        return 0;
    }

    @Override
    public long getBufferAvailSize() {
        return 0;
    }

    @Override
    public long getBufferAvailMSec() {
        return getBufferedAhead();
    }

    @Override
    public int getBufferingPercentage() {
        return mBufferingPercent;
    }

    @Override
    public int getVideoBitrate() {
        readTracks();
        // 0 when no video track was read, as with audio-only media or a failed read.
        return mVideoIndex < mVideoTracks.size() ? mVideoTracks.get(mVideoIndex).getBitrate() : 0;
    }

    @Override
    public int getAudioBitrate() {
        readTracks();
        return mAudioIndex < mAudioTracks.size() ? mAudioTracks.get(mAudioIndex).getBitrate() : 0;
    }

    @Override
    public float getDisplayFPS() {
        return 0;
    }

    @Override
    public float getDecoderFPS() {
        return 0;
    }

    @Override
    public float getAVDiff() {
        return 0;
    }

    @Override
    public long getFrameDropped() {
        return 0;
    }

    @Override
    public String getPlayerVersion(Context context) {
        return VERSION;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAudioStreamType(int streamType) {
        mMediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Sets the window's screenBrightness when the context is an Activity.
     */
    @Override
    public void setBrightness(Context context, float brightness) {
        // A Context without a window is ignored; per WindowManager.LayoutParams, values run from 0
        // to 1 and a negative one restores the default brightness.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = brightness;
            window.setAttributes(lp);
        }
    }

    @Override
    public int getAudioSession() {
        return mMediaPlayer.getAudioSessionId();
    }

    @Override
    public boolean isPlayable() {
        return mPlayable;
    }

    @Override
    public void setReconnectTimeout(int timeout) {
        mReconnectTimeout = timeout;
    }

    @Override
    public void setPlayerEventLisenter(IMGPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Reads the current source's tracks with MediaExtractor, once a source.
     */
    private synchronized void readTracks() {
        // mVideoTracks marks the cache and is assigned last below, so once it is non-null
        // mAudioTracks is set too; a failed read caches empty lists that are not read again until
        // a new source.
        if (mVideoTracks != null) {
            return;
        }
        List<MGTrackInfo> videoTracks = new ArrayList<>();
        List<MGTrackInfo> audioTracks = new ArrayList<>();
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (mSource instanceof String) {
                extractor.setDataSource((String) mSource);
            } else if (mSource instanceof Uri) {
                extractor.setDataSource(mContext, (Uri) mSource, null);
            } else if (mSource instanceof FileDescriptor) {
                extractor.setDataSource((FileDescriptor) mSource);
            } else if (mSource != null) {
                extractor.setDataSource((MediaDataSource) mSource);
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Tracks without a MIME type get the empty default and are skipped; only video/
                // and audio/ types are kept.
                String mime = format.getString(MediaFormat.KEY_MIME, "");
                if (mime.startsWith("video/")) {
                    // i is the extractor's track index, which enableTrack hands to MediaPlayer's
                    // selectTrack and deselectTrack.
                    videoTracks.add(new MGTrackInfo(i, format));
                } else if (mime.startsWith("audio/")) {
                    audioTracks.add(new MGTrackInfo(i, format));
                }
            }
        } catch (IOException e) {
            MGLog.e(TAG, "readTracks failed: " + e.getMessage());
        } finally {
            extractor.release();
        }
        mAudioTracks = audioTracks;
        mVideoTracks = videoTracks;
    }

    private List<MGTrackInfo> getTracks(int trackType) {
        readTracks();
        if (trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
            return mVideoTracks;
        }
        // Any other type, such as a subtitle track type, gives null, which enableTrack answers
        // with -1.
        return trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO ? mAudioTracks : null;
    }

    @Override
    public ITrackInfo[] getVideoTracks() {
        readTracks();
        // null, not an empty array, when the source has no track of that kind.
        return mVideoTracks.isEmpty() ? null : mVideoTracks.toArray(new ITrackInfo[0]);
    }

    @Override
    public ITrackInfo[] getAudioTracks() {
        readTracks();
        return mAudioTracks.isEmpty() ? null : mAudioTracks.toArray(new ITrackInfo[0]);
    }

    /**
     * Selects or deselects on MediaPlayer the index-th track of that type; -1 where there is none.
     */
    @Override
    public int enableTrack(int trackType, int index, boolean enable) {
        List<MGTrackInfo> tracks = getTracks(trackType);
        // index counts within the list of that type. Example: audio tracks at extractor indices 1
        // and 2 with index 1 select track 2 and set mAudioIndex to 1.
        if (tracks == null || index < 0 || index >= tracks.size()) {
            return -1;
        }
        // Deselecting keeps mVideoIndex and mAudioIndex, so the bitrate getters still read the
        // last selected track.
        if (!enable) {
            mMediaPlayer.deselectTrack(tracks.get(index).getIndex());
            return 0;
        }
        mMediaPlayer.selectTrack(tracks.get(index).getIndex());
        if (trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
            mVideoIndex = index;
        } else {
            mAudioIndex = index;
        }
        return 0;
    }

    @Override
    public void mixAudioTracks(int formatType, int mediaFrameLength, int codingTypeAssoitated) {
        mMixFormatType = formatType;
        mMixFrameLength = mediaFrameLength;
        mMixCodingTypeAssociated = codingTypeAssoitated;
    }

    @Override
    public void setDolbyMainAssoPref(int mainAssoPref) {
        mDolbyMainAssoPref = mainAssoPref;
    }

    @Override
    public void setDolbyEndpoint(int dolbyEndPoint) {
        mDolbyEndpoint = dolbyEndPoint;
    }

    @Override
    public void setDolbyDapOnoff(int nDapOnoff) {
        mDolbyDapOnoff = nDapOnoff;
    }

    @Override
    public void setDolbyDialogEnhancementGain(int nDialogEnhancement) {
        mDolbyDialogEnhancementGain = nDialogEnhancement;
    }

    /**
     * The main audio track: selected once prepared, at once when already prepared.
     */
    @Override
    public void setDolbyMainIndex(int mainIndex) {
        mDolbyMainIndex = mainIndex;
        // Before onPrepared the index is only stored, and onPrepared applies it.
        if (mPlayable) {
            enableTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, mainIndex, true);
        }
    }

    @Override
    public void setDolbyAssociatedIndex(int associatedIndex) {
        mDolbyAssociatedIndex = associatedIndex;
    }

    @Override
    public void setDolbyMixerSwitch(int mixSwitch) {
        mDolbyMixerSwitch = mixSwitch;
    }

    @Override
    public void setDolbyOutputWave(String output) {
        mDolbyOutputWave = output;
    }
}
