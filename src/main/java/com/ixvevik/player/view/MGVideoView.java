/*
 * A FrameLayout that hosts a render view, an IMGPlayer obtained from MGMediaFactory, an optional
 * ad player and an optional audio spectrum overlay, and exposes them as a MediaPlayerControl.
 * setVideoPath, playLiveSeek, playQuality and switchAudio all end in openVideo, which releases the
 * old player, builds a new one and starts an async prepare. mCurrentState records where the player
 * is, while mTargetState records what the caller asked for and survives a reopen. While the ad
 * player has pending ads, start, duration, position and playing queries go to it instead of the
 * main player. Callback objects built with this view share its package-visible fields.
 */
package com.ixvevik.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.ixvevik.player.IMGPlayer;
import com.ixvevik.player.IMGPlayerListener;
import com.ixvevik.player.MGLogUtil.MGLog;
import com.ixvevik.player.MGMediaFactory;
import com.ixvevik.player.report.SqmManager;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public class MGVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final String TAG = "MGVideoView";


    /**
     * Optional; while null, touch, trackball and key events never toggle or show controls.
     */
    IMediaController mMediaController;

    /**
     * Null before the first successful openVideo and after release; most calls guard it through
     * canPlaybackState.
     */
    IMGPlayer mMediaPlayer = null;
    private Context mAppContext;

    private String mPath;
    /**
     * Set only by playLiveSeek and playQuality, and used as the data source only while mLiveSeek
     * is true.
     */
    private String mSeekPath;
    private String mHLSKeyPath;

    private AudioManager mAudioManager;

    /**
     * Starts at -1, so the first switchAudio with any index of 0 or more reopens the stream.
     */
    private int mMainAudioIndex = -1;
    RenderSurface mSurfaceHolder = null;

    /**
     * Only the first entry is read, as the starting ratio given to each new render view.
     */
    private static final int[] s_allAspectRatio = {0, 1, 2, 4, 5};
    private int mCurrentAspectRatio = s_allAspectRatio[0];

    RenderView mRenderView;
    /**
     * Reset or read here; setRenderView copies size and sample aspect ratio into a new render view
     * only when both parts of each pair are positive.
     */
    int mVideoWidth;
    int mVideoHeight;
    int mSurfaceWidth;
    int mSurfaceHeight;
    int mVideoRotationDegree;
    int mCurrentBufferPercentage;
    /**
     * Set to STATE_PREPARING by openVideo, reset to STATE_IDLE by release, and to STATE_PLAYING or
     * STATE_PAUSED by start and pause.
     */
    int mCurrentState = IMGPlayer.STATE_IDLE;
    /**
     * Recorded even when the player is not ready, so a request made during preparing is kept.
     */
    int mTargetState = IMGPlayer.STATE_IDLE;
    /**
     * Milliseconds. seekTo stores a position here while the player is not ready; playQuality and
     * switchAudio store the current position before reopening; setVideoPath sets it to 0.
     */
    int mSeekWhenPrepared;
    int mVideoSarNum;
    int mVideoSarDen;
    /**
     * Read once at construction and used by setVolume to scale a fraction into stream steps.
     */
    private int mAudioMax;

    /**
     * Never changed in this class, so canPause and both seek queries always report true.
     */
    private boolean mCanPause = true;
    private boolean mCanSeekBack = true;
    private boolean mCanSeekForward = true;
    private boolean mLiveSeek = false;
    /**
     * Cleared by every release; while true, setAd and getCurrentSnapshot refuse to act.
     */
    boolean mAudioOnly = false;

    IMGPlayerListener mPlayerEventListener = null;

    AdPlayer mAdPlayer = null;
    IMGPlayerListener mAdPlayerEventListener = null;
    /**
     * Guards initAd so one AdPlayer is built; stopPlayback clears it so the next initAd builds
     * another.
     */
    private boolean mAdInited = false;

    private Visualizer mVisualizer = null;
    AudioSpectrumView mVisualizerView = null;

    public static boolean mQualityCSwitchFlag = false;
    /**
     * Static, so one path is shared by all instances; it reaches a player only when openVideo
     * builds one.
     */
    private static String mSaveDolbyFilePathName = null;

    /**
     * All four constructors end in initVideoView.
     */
    public MGVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public MGVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public MGVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MGVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVideoView(context);
    }

    /**
     * Field initializers, including mSHCallback and both listeners, have already run, so
     * initRender can register the callback.
     */
    private void initVideoView(Context context) {
        mAppContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (mRenderView == null) {
            initRender();
        }
        mVideoWidth = 0;
        mVideoHeight = 0;
        mHLSKeyPath = null;
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus lets onKeyDown receive media keys.
        requestFocus();
        mCurrentState = IMGPlayer.STATE_IDLE;
        mTargetState = IMGPlayer.STATE_IDLE;
    }

    /**
     * The same instance is added to every new render view and removed from the old one, so the
     * removal in setRenderView matches the earlier add.
     */
    RenderCallback mSHCallback = new RenderSurfaceCallbackImpl(this);

    private void initRender() {
        setRenderView(new SurfaceRenderView(getContext()));
    }

    /**
     * Passing null removes the current render view and leaves none; otherwise the new one gets the
     * current ratio, size, sample aspect ratio and rotation before its callback is added.
     */
    private void setRenderView(RenderView renderView) {
        if (mRenderView != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }

            View renderUIView = mRenderView.getView();
            mRenderView.removeRenderCallback(mSHCallback);
            mRenderView = null;
            removeView(renderUIView);
        }

        if (renderView == null) {
            return;
        }

        mRenderView = renderView;
        renderView.setAspectRatio(mCurrentAspectRatio);
        if (mVideoWidth > 0 && mVideoHeight > 0)
            renderView.setVideoSize(mVideoWidth, mVideoHeight);
        if (mVideoSarNum > 0 && mVideoSarDen > 0)
            renderView.setVideoSarSize(mVideoSarNum, mVideoSarDen);

        View renderUIView = mRenderView.getView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);

        mRenderView.addRenderCallback(mSHCallback);
        mRenderView.setVideoRotation(mVideoRotationDegree);
    }

    /**
     * Null player does nothing; null holder clears the player's display; otherwise the holder
     * binds the player to its surface.
     */
    final void bindSurfaceHolder(IMGPlayer mp, RenderSurface holder) {
        if (mp == null)
            return;
        if (holder == null) {
            mp.setDisplay(null);
            return;
        }
        holder.bindPlayer(mp);
    }

    /**
     * The old view is hidden, not removed; without a player only the field changes, because
     * setupVisualizerFxAndUI returns at once.
     */
    public void setAudioSpectrumView(AudioSpectrumView audioSpectrumView) {
        if (mVisualizerView != null) {
            mVisualizerView.setVisibility(View.GONE);
            mVisualizerView.requestLayout();
        }
        mVisualizerView = audioSpectrumView;
        setupVisualizerFxAndUI();
    }

    public void setMediaController(IMediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        attachMediaController();
    }

    /**
     * Needs both a player and a controller, so a controller set before any player is wired at the
     * next openVideo. Right after prepareAsync canPlaybackState is false, so the controller starts
     * disabled.
     */
    private void attachMediaController() {
        if (mMediaPlayer != null && mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            if (mRenderView != null) {
                mMediaController.setAnchorView(mRenderView.getView());
            }
            mMediaController.setEnabled(canPlaybackState());
        }
    }


    /**
     * Callers check mMediaController for null first.
     */
    private void toggleMediaControlsVisiblity() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
            MGLog.d(TAG, "toggleMediaControlsVisiblity hide");
        } else {
            mMediaController.show();
            MGLog.d(TAG, "toggleMediaControlsVisiblity show");
        }
    }

    /**
     * Does nothing until setupVisualizerFxAndUI has built a Visualizer, which starts disabled.
     */
    public void setEnableAudioSpectrum(boolean enable) {
        MGLog.v(TAG, "setEnableAudioSpectrum " + enable);
        if (mVisualizer != null) {
            mVisualizer.setEnabled(enable);
        }
    }

    /**
     * Any earlier Visualizer is released before a new one is bound to the current player's audio
     * session. A spectrum view filling this layout is added only when none was given.
     */
    private void setupVisualizerFxAndUI() {
        if (null == mMediaPlayer)
            return;
        MGLog.v(TAG, "setupVisualizerFxAndUI");
        int maxCR = Visualizer.getMaxCaptureRate();

        if (null != mVisualizer) {
            mVisualizer.setEnabled(false);
            mVisualizer.release();
        }
        mVisualizer = new Visualizer(mMediaPlayer.getAudioSession());
        mVisualizer.setEnabled(false);
        mVisualizer.setCaptureSize(1024);
        VisualizerDataListener listener = new VisualizerDataListener(this);
        // Requests FFT data only, no waveform, at half the maximum rate; a maximum of 20000 mHz
        // gives 10000 mHz.
        mVisualizer.setDataCaptureListener(listener, (maxCR / 2), false, true);

        if (null == mVisualizerView) {
            mVisualizerView = new AudioSpectrumView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            mVisualizerView.setLayoutParams(layoutParams);
            addView(mVisualizerView);
        }
    }


    /**
     * Plays the video at the given path.
     *
     * @param path path of the video to play
     */
    public void setVideoPath(String path) {
        if (mRenderView == null) {
            MGLog.d(TAG, "setVideoPath mRenderView null, initRender");
            initRender();
        }
        mPath = path;
        // A new path plays from the start and leaves live-seek mode, so openVideo reads mPath.
        mSeekWhenPrepared = 0;
        mLiveSeek = false;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Example: pos 3725000 gives 3725 s, 1 h 2 min 5 s, so mSeekPath becomes mPath +
     * "&playseek=010205". A pos of 0 or less returns to mPath. Either way the stream reopens and
     * start marks it to play; mSeekWhenPrepared is untouched.
     */
    public void playLiveSeek(int pos) {

        // playseek takes the time as hhmmss, two digits per field
        if (pos > 0) {
            String time = stringForTime(pos);
            mLiveSeek = true;
            mSeekPath = mPath + "&playseek=" + time;
            MGLog.d(TAG, "playLiveSeek:" + mSeekPath);
        } else {
            MGLog.d(TAG, "playLiveSeek to live:" + mSeekPath);
            mLiveSeek = false;
            mSeekPath = mPath;
        }
        openVideo();
        start();

    }

    /**
     * A URL equal to the current one is ignored. Otherwise playback reopens at the current
     * position, which is taken before openVideo resets the player. While live-seeking, the new URL
     * keeps the playseek parameter. mPath must not be null here.
     */
    public void playQuality(String url) {
        if (mPath.equals(url)) {
            MGLog.d(TAG, "quality path equals current playing path");
            return;
        }
        if (mLiveSeek)
            mSeekPath = url + mSeekPath.substring(mPath.length());
        mPath = url;
        MGLog.d(TAG, "playQuality:" + mPath);
        mSeekWhenPrepared = getCurrentPosition();
        // Stores the time of this reopen in the shared SqmManager.startTime field.
        SqmManager.startTime = System.currentTimeMillis();
        openVideo();
        start();
    }

    /**
     * The same index is ignored. The index is applied after openVideo because openVideo replaces
     * mMediaPlayer, so it must reach the new player before start.
     */
    public void switchAudio(int index) {
        if (index == mMainAudioIndex)
            return;
        MGLog.d(TAG, "switchAudio:" + index);
        mMainAudioIndex = index;
        mSeekWhenPrepared = getCurrentPosition();
        openVideo();
        getPlayer().setDolbyMainIndex(index);
        start();
    }

    /**
     * Returns its argument; the path takes effect only at the next openVideo.
     */
    public String saveDolbyFile(String filePathName) {
        mSaveDolbyFilePathName = filePathName;
        return mSaveDolbyFilePathName;
    }

    /**
     * Tears down any current player, then builds a fresh one and starts async prepare.
     * mCurrentState becomes STATE_PREPARING only after prepareAsync returns; on IOException or
     * IllegalArgumentException both current and target state drop to STATE_ERROR. A null mPath
     * leaves everything untouched.
     */
    @TargetApi(Build.VERSION_CODES.M)
    final void openVideo() {
        if (mPath == null) {
            MGLog.d(TAG, "openVideo() failed for null url");
            return;
        }

        MGLog.d(TAG, "openVideo()");
        // Passes false so a pending target state such as STATE_PLAYING survives reopening.
        // playQuality, switchAudio and playLiveSeek rely on this to resume play.
        release(false);

        // Focus is requested with no listener, so focus changes are not reported to this view.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            mMediaPlayer = createPlayer();
            // mMediaPlayer stays null, so canPlaybackState is false until another openVideo
            // succeeds.
            if (mMediaPlayer == null)
                return;
            // A key path set after this point reaches only the next player.
            if (mHLSKeyPath != null)
                mMediaPlayer.setHLSKeyPath(mHLSKeyPath);

            mMediaPlayer.setDolbyOutputWave(mSaveDolbyFilePathName);
            // Registered before setDataSource and prepareAsync, so events from preparing reach it.
            mMediaPlayer.setPlayerEventLisenter(mPlayerListener);
            // Each new player starts at 0, since nothing else in this class writes this field.
            mCurrentBufferPercentage = 0;
            // Live-seek uses the URL carrying playseek and flags the player for live seeking.
            if (mLiveSeek) {
                mMediaPlayer.setDataSource(mSeekPath);
                mMediaPlayer.setLivePlaySeekable(mLiveSeek);
            } else {
                mMediaPlayer.setDataSource(mPath);
            }
            mMediaPlayer.setReconnectTimeout(20 * 1000000);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            mCurrentState = IMGPlayer.STATE_PREPARING;
            attachMediaController();
        } catch (IOException ex) {
            MGLog.w(TAG, "Unable to open url: " + mPath);
            mCurrentState = IMGPlayer.STATE_ERROR;
            mTargetState = IMGPlayer.STATE_ERROR;
            return;
        } catch (IllegalArgumentException ex) {
            MGLog.w(TAG, "Unable to open url: " + mPath);
            mCurrentState = IMGPlayer.STATE_ERROR;
            mTargetState = IMGPlayer.STATE_ERROR;
            return;
        }
    }

    /**
     * With pending ads the ad player plays only once the main player is ready: the main player's
     * display is cleared and the SurfaceView's holder is handed to the ad player, and mTargetState
     * is left unchanged.
     */
    public void start() {
        MGLog.d(TAG, "start()");

        if (mAdPlayer != null && mAdPlayer.hasPendingAds()) {
            if (!canPlaybackState()) {
                return;
            }

            if (mSurfaceHolder != null) {
                releaseWithoutStop();
                SurfaceHolder holder = ((SurfaceView) mSurfaceHolder.getRenderView().getView()).getHolder();
                mAdPlayer.setDisplay(holder);
            }

            mAdPlayer.start();
            return;
        }

        // Rebinds the surface every call, so a surface created after prepare is attached here.
        bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);

        if (canPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = IMGPlayer.STATE_PLAYING;
        }
        // Set even when not ready, so a start during preparing keeps its intent.
        mTargetState = IMGPlayer.STATE_PLAYING;
    }

    /**
     * Pauses the main player only if ready and playing, but always marks PAUSED as target and
     * pauses any ad player, pending ads or not.
     */
    public void pause() {
        MGLog.d(TAG, "pause()");

        if (canPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = IMGPlayer.STATE_PAUSED;
        }
        mTargetState = IMGPlayer.STATE_PAUSED;

        if (mAdPlayer != null) {
            mAdPlayer.pause();
        }
    }

    /**
     * -1 when not ready; the player's long duration is cast to int.
     */
    public int getDuration() {
        if (mAdPlayer != null && mAdPlayer.hasPendingAds()) {
            return mAdPlayer.getDuration();
        }

        if (canPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }

        return -1;
    }

    /**
     * Returns 0 when not ready.
     */
    public int getCurrentPosition() {
        if (mAdPlayer != null && mAdPlayer.hasPendingAds()) {
            return mAdPlayer.getCurrentPosition();
        }

        // STATE_ERROR is also let through here, so with a failed player still set the position
        // keeps being read from it.
        if (canPlaybackState() || mCurrentState == IMGPlayer.STATE_ERROR) {
            return (int) mMediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    /**
     * Example: seekTo(5000) during preparing stores 5000; once ready, a seek clears any stored
     * position so it is not applied again.
     */
    public void seekTo(int msec) {
        MGLog.d(TAG, "seekTo");
        if (canPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * Returns -1 when refused and 0 once a snapshot is requested; no image is returned here.
     */
    public int getCurrentSnapshot() {
        if (!canPlaybackState()) {
            MGLog.d(TAG, "Player not prepared, do not snapshot");
            return -1;
        } else if (mAudioOnly) {
            MGLog.d(TAG, "audio only, do not snapshot");
            return -1;
        }

        MGLog.d(TAG, "getCurrentSnapshot");
        if (mAdPlayer != null && mAdPlayer.hasPendingAds()) {
            mAdPlayer.takeSnapshot();
            return 0;
        }

        mMediaPlayer.getCurrentSnapshot();
        return 0;
    }

    public boolean isPlaying() {
        if (mAdPlayer != null && mAdPlayer.hasPendingAds()) {
            return mAdPlayer.isPlaying();
        }

        // STATE_ERROR also reports playing, as long as canPlaybackState holds.
        return canPlaybackState()
                && (mCurrentState == IMGPlayer.STATE_PLAYING || mCurrentState == IMGPlayer.STATE_ERROR);
    }

    /**
     * Returns the field reset by openVideo, while getBufferingPercentage asks the player directly.
     */
    public int getBufferPercentage() {
        if (mAdPlayer != null && mAdPlayer.hasPendingAds()) {
            return 0;
        } else if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    public int getBufferingPercentage() {
        if (mAdPlayer != null && mAdPlayer.hasPendingAds()) {
            return mAdPlayer.getBufferingPercentage();
        }

        if (mMediaPlayer != null) {
            return mMediaPlayer.getBufferingPercentage();
        }

        // With no player, buffering reports complete.
        return 100;
    }

    /**
     * Every state but error, idle and preparing counts, with a live player, as usable for start,
     * pause, seek and queries.
     */
    public boolean canPlaybackState() {
        return mMediaPlayer != null
                && mCurrentState != IMGPlayer.STATE_ERROR
                && mCurrentState != IMGPlayer.STATE_IDLE
                && mCurrentState != IMGPlayer.STATE_PREPARING;
    }

    public boolean canPause() {
        return mCanPause;
    }

    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Example: index 0.5 with a maximum of 15 gives 7, since the cast truncates; flags 0 show no
     * volume UI.
     */
    public void setVolume(float index) {
        int v = (int) (index * mAudioMax);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
    }

    public void setBrightness(float index) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setBrightness(getContext(), index);
        }
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Sets the path where the HLS key is located.
     *
     * @param path path of the key
     */
    public void setHLSKeyPath(String path) {
        mHLSKeyPath = path;
    }

    /**
     * Detaches the display from the player without stopping it.
     */
    final void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * reset runs before release on the same player. Audio focus is abandoned only when a player
     * existed, while mAudioOnly is cleared on every call.
     */
    private void release(boolean cleartargetstate) {
        MGLog.d(TAG, "release clear:" + cleartargetstate);
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = IMGPlayer.STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = IMGPlayer.STATE_IDLE;
            }
            mAudioManager.abandonAudioFocus(null);
        }
        mAudioOnly = false;
    }

    /**
     * Full teardown: target goes to STATE_IDLE, unlike openVideo's release(false), and live-seek
     * mode ends. mPath is kept.
     */
    public void stopPlayback() {
        release(true);
        if (mAdPlayer != null) {
            mAdPlayer.release();
            mAdInited = false;
        }
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
        mLiveSeek = false;
    }

    /**
     * May return null; openVideo then stops without a player.
     */
    private IMGPlayer createPlayer() {
        return MGMediaFactory.getPlayer(mAppContext);
    }

    /**
     * Only stored; no method in this class calls it.
     */
    public void registerListener(IMGPlayerListener l) {
        mPlayerEventListener = l;
    }

    /**
     * The first call builds the AdPlayer; every call passes the url and sets the ad listener
     * again.
     */
    public void initAd(String url) {
        if (!mAdInited) {
            mAdInited = true;
            mAdPlayer = new AdPlayer(getContext(), this);
        }

        if (mAdPlayer != null) {
            MGLog.d(TAG, "initAd");
            mAdPlayer.initAd(url);
            mAdPlayer.setPlayerListener(mAdPlayerListener);
        }
    }

    /**
     * Ignored for audio-only streams and before initAd has built an ad player.
     */
    public void setAd(String url) {
        if (mAudioOnly) {
            MGLog.d(TAG, "audio only, do not play advert");
            return;
        }

        if (mAdPlayer != null) {
            MGLog.d(TAG, "setAd");
            mAdPlayer.addAd(url);
        }
    }

    public void skipAd() {
        if (mAdPlayer != null) {
            MGLog.d(TAG, "skipAd");
            mAdPlayer.skipAd();
        }
    }

    public void clearAdCache() {
        if (mAdPlayer != null) {
            MGLog.d(TAG, "clearAdCache");
            mAdPlayer.clearAdCache();
        }
    }

    public void registerAdListener(IMGPlayerListener l) {
        mAdPlayerEventListener = l;
    }


    /**
     * Returning false leaves the gesture unconsumed, so this view gets only its first event and
     * toggles once per touch.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMediaController != null) {
            toggleMediaControlsVisiblity();
        }
        return false;
    }

    public boolean onTrackballEvent(MotionEvent ev) {
        MGLog.d(TAG, "onTrackballEvent");
        if (mMediaController != null) {
            toggleMediaControlsVisiblity();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are excluded so they always fall through to super.
        boolean isKeyToPlayer = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        MGLog.d(TAG, "onKeyDown keyCode:" + keyCode);
        // Needs a ready player and a controller; other keys toggle the controls and still fall
        // through to super.
        if (canPlaybackState() && isKeyToPlayer && mMediaController != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mMediaPlayer.isPlaying()) {
                    pause();
                    mMediaController.show();
                } else {
                    start();
                    mMediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                MGLog.d(TAG, "onKeyDown KEYCODE_MEDIA_PLAY");
                if (!mMediaPlayer.isPlaying()) {
                    start();
                    mMediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mMediaPlayer.isPlaying()) {
                    pause();
                    mMediaController.show();
                }
                return true;
            } else {
                toggleMediaControlsVisiblity();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built at construction; mPlayerListener is set on each new player in openVideo, and
     * mAdPlayerListener is handed to the AdPlayer in initAd.
     */
    private IMGPlayerListener mPlayerListener = new PlayerEventListenerImpl(this);
    private IMGPlayerListener mAdPlayerListener = new AdPlayerEventListenerImpl(this);

    /**
     * %02d sets a minimum width only, so 100 hours, 360000000 ms, yields "1000000", seven digits.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);

        return formatter.format("%02d%02d%02d", hours, minutes, seconds).toString();
    }

    /**
     * Null when no player is open.
     */
    public IMGPlayer getPlayer() {
        return mMediaPlayer;
    }

}
