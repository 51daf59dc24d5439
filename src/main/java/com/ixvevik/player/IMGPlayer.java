/*
 * Media player contract: a source is set through one of four setDataSource overloads, output is
 * attached with setSurface or setDisplay, prepareAsync prepares, and start, pause, seekTo and stop
 * control playback before reset or release. prepareAsync, start, stop, pause and seekTo declare
 * IllegalStateException. Events return through the IMGPlayerListener passed to
 * setPlayerEventLisenter. The integer constants cover player states, info codes, error codes and
 * audio-setting values, and several groups reuse the same small numbers, so a value only means
 * something next to the call or callback it came from.
 */
package com.ixvevik.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixvevik.player.misc.IMediaDataSource;
import com.ixvevik.player.misc.ITrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;

public interface IMGPlayer {
    /**
     * States run consecutively from -1 (error) to 6; the values 2, 3 and 4 also occur among the
     * MEDIA_INFO_* codes, so a bare int cannot be placed without knowing its source.
     */
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_STOPPED = 5;
    int STATE_PLAYBACK_COMPLETED = 6;

    /**
     * Info codes come in blocks: 1 to 4 here, then the 700s, 800s and 900s, 10001 and 10002, the
     * CONNEC, HLSDOWNLOAD and TCP block from 10100 to 10110, and 10200.
     */
    int MEDIA_INFO_UNKNOWN = 1;
    int MEDIA_INFO_STARTED_AS_NEXT = 2;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_FIRST_VIDEO_PKT = 4;

    /**
     * 视频数据不足, 需要等待
     */
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    /**
     * 正在缓冲数据, 开始缓冲
     */
    int MEDIA_INFO_BUFFERING_START = 701;
    /**
     * 缓冲结束, 可以继续播放
     */
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;

    int MEDIA_INFO_BAD_INTERLEAVING = 800;
    /**
     * 文件无法拖动
     */
    int MEDIA_INFO_NOT_SEEKABLE = 801;
    int MEDIA_INFO_METADATA_UPDATE = 802;

    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    /**
     * 字幕不支持
     */
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    /**
     * 字幕解析超时
     */
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    /**
     * 视频旋转了
     */
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    /**
     * 音频数据已开始渲染, 可以继续播放
     */
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    int MEDIA_INFO_CONNEC_UNKNOWN = 10100;
    int MEDIA_INFO_CONNEC_DNS = 10101;
    int MEDIA_INFO_CONNEC_REDIRECT = 10102;
    int MEDIA_INFO_CONNEC_HIT = 10103;
    int MEDIA_INFO_CONNEC_PLAYLIST = 10104;
    int MEDIA_INFO_HLSDOWNLOAD_BYTES = 10105;
    int MEDIA_INFO_HLSDOWNLOAD_SPEED = 10106;
    int MEDIA_INFO_HLSDOWNLOAD_SEG_DONE = 10107;
    int MEDIA_INFO_TCP_OPEN = 10108;
    int MEDIA_INFO_TCP_READ = 10109;
    int MEDIA_INFO_TCP_TIMEOUT = 10110;

    int MEDIA_DATACALLBACK_SNAPSHOT_COMPLETE = 10200;

    /**
     * Nine consecutive error codes from 268435457 to 268435465, well above every MEDIA_INFO_*
     * value, so the two sets cannot collide.
     */
    int MG_MEDIA_ERROR_IO = 268435457;
    int MG_MEDIA_ERROR_TIMED_OUT = 268435458;
    int MG_MEDIA_ERROR_UNKNOWN = 268435459;
    int MG_MEDIA_ERROR_UNSUPPORTED = 268435460;
    int MG_MEDIA_ERROR_DECODE = 268435461;
    int MG_MEDIA_ERROR_AV_STALL = 268435462;
    int MG_MEDIA_ERROR_LOST_FRAME = 268435463;
    int MG_MEDIA_ERROR_RENDER = 268435464;
    int MG_MEDIA_ERROR_SEGMENT_DOWNLOAD_FAILED = 268435465;
    /**
     * Value 1 means STEREO_SPEAKER for ENDP, ON for DAP and DEFAULT for DIALOG_ENHANCEMENT, so
     * compare values only within one prefix group; the enhancement levels are not contiguous (0,
     * 1, 6, 12).
     */
    int DLB_DECODE_ENDP_STEREO_SPEAKER = 1;
    int DLB_DECODE_ENDP_STEREO_HEADPHONE = 2;
    int DLB_DECODE_DAP_ON = 1;
    int DLB_DECODE_DAP_OFF = 0;
    int DLB_DECODE_DIALOG_ENHANCEMENT_OFF = 0;
    int DLB_DECODE_DIALOG_ENHANCEMENT_DEFAULT = 1;
    int DLB_DECODE_DIALOG_ENHANCEMENT_MEDIUM = 6;
    int DLB_DECODE_DIALOG_ENHANCEMENT_HIGH = 12;

    /**
     * Of the four source overloads, only the IMediaDataSource one declares no exceptions, and the
     * FileDescriptor one leaves out SecurityException.
     */
    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException;

    void setDataSource(IMediaDataSource mediaDataSource);

    String getDataSource();

    void setSurface(Surface surface);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setDisplay(SurfaceHolder surfaceHolder);

    /**
     * Preparation is asynchronous; the listener declares onPrepared as the matching completion
     * callback.
     */
    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    /**
     * msec is a long, as are the values from getDuration and getCurrentPosition; the listener
     * declares onSeekComplete for completion.
     */
    void seekTo(long msec) throws IllegalStateException;

    void httpKeepAlive(int keepAlive);

    void setHLSKeyPath(String path);

    void setLivePlaySeekable(boolean seekable);

    void release();

    /**
     * Declares no return value; the listener's dataCallback is documented as carrying snapshot
     * data, and MEDIA_DATACALLBACK_SNAPSHOT_COMPLETE is the only constant named for data
     * callbacks.
     */
    void getCurrentSnapshot();

    void reset();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Read together with getVideoSarDen as one pair; onVideoSizeChanged reports the same two
     * values alongside width and height.
     */
    int getVideoSarNum();

    int getVideoSarDen();

    boolean isPlaying();

    boolean isLooping();

    int getDownloadSpeed();

    long getCurrentPosition();

    long getVideoCachedDuration();

    long getAudioCachedDuration();

    long getBufferTotalSize();

    long getBufferUsedSize();

    long getBufferAvailSize();

    long getBufferAvailMSec();

    int getBufferingPercentage();

    int getVideoBitrate();

    int getAudioBitrate();

    float getDisplayFPS();

    float getDecoderFPS();

    float getAVDiff();

    long getFrameDropped();

    String getPlayerVersion(Context context);

    void setAudioStreamType(int streamType);

    void setVolume(float leftVolume, float rightVolume);

    void setBrightness(Context context, float brightness);

    int getAudioSession();

    boolean isPlayable();

    void setReconnectTimeout(int timeout);

    void setPlayerEventLisenter(IMGPlayerListener listener);
    /**
     * 获取视频轨
     */
    ITrackInfo[] getVideoTracks();
    /**
     * 获取音频轨
     */
    ITrackInfo[] getAudioTracks();
    /**
     * 设置播放音频轨
     */
    int enableTrack(int trackType, int index, boolean enable);
    /**
     * 选择轨混积模式
     */
    void mixAudioTracks(int formatType,int mediaFrameLength, int codingTypeAssoitated);

    void setDolbyMainAssoPref(int mainAssoPref);
    /**
     * 杜比场景设置
     */
    void setDolbyEndpoint(int dolbyEndPoint);
    /**
     *  杜比环绕处理
     */
    void setDolbyDapOnoff(int nDapOnoff);
    /**
     * 设置杜比对白增强强度
     */
    void setDolbyDialogEnhancementGain(int nDialogEnhancement);
    /**
     * 设置杜比主音轨索引
     */
    void setDolbyMainIndex(int mainIndex);
    /**
     * 设置杜比混音音轨索引
     */
    void setDolbyAssociatedIndex(int associatedIndex);
    /**
     * 设置杜比混音模式
     */
    void setDolbyMixerSwitch(int mixSwitch);

    void setDolbyOutputWave(String output);
}
