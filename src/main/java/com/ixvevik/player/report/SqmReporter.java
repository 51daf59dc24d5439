/*
 * Turns player callbacks into quality statistics and sends them to other components as Android
 * broadcast Intents. The constructor creates the stats holders and starts two timers, whose tasks
 * read the package-private fields and put*Extras helpers to send periodic buffer and counter
 * reports; onRelease cancels both timers. onInfo and onError update counters, stall and error
 * details and send event broadcasts right away. Identity and track data shared by most reports are
 * filled in onPrepared and refreshed by the buffer task while the player is playing. Segment
 * download counts are kept in shared preferences while MGVideoView's quality-switch flag is set.
 */
package com.ixvevik.player.report;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.ixvevik.player.IMGPlayer;
import com.ixvevik.player.MGLogUtil.MGLog;
import com.ixvevik.player.database.SharePreferenceDataBase;
import com.ixvevik.player.misc.ITrackInfo;
import com.ixvevik.player.view.MGVideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;

public class SqmReporter {

    //report params
    private static final String logTag = "MGSqmReportLog";
    /**
     * Package-private so BufferReportTask can read buffer sizes and playing state from the player.
     */
    IMGPlayer player;
    private long lastReportTime = 0;
    private boolean enabled = true;
    private SharedPreferences sharedPrefs;
    private SharePreferenceDataBase dataBase;
    private SharedPreferences.Editor prefsEditor;
    private ITrackInfo[] audioTracks = null;
    private ITrackInfo[] videoTracks = null;
    /**
     * These running totals are only incremented, and each new value is copied into
     * playbackCounters, so they cover the whole life of this reporter.
     */
    private int errorCount = 0;
    private int segmentSuccessCount = 0;
    private int segmentFailCount = 0;
    private int decodeErrorCount = 0;
    private int avStallCount = 0;
    private int lostFrameCount = 0;
    /**
     * Used both to send every broadcast and to open the "sqm_data" preferences in reportPlayStart.
     */
    Context context;

    private ReportHeader deviceInfo;
    private ChunkStats streamStats;
    private DownloadStats downloadStats;
    /**
     * Written by onInfo, onError and reportSegmentDownload, and read by StatsReportTask on its 60
     * second cycle.
     */
    PlaybackCounters playbackCounters;
    private StreamInfo mediaInfo;
    private SessionStats sessionStats;
    private MediaErrorInfo errorInfo;
    private StuckInfo stuckInfo;
    private long stuckStartTime;
    private long stuckEndTime;
    private long stuckDuration;
    private PlaybackInfo identityInfo;
    private String playingPath;
    /**
     * Filled in by BufferReportTask every 10 seconds and by reportBuffering with the buffering
     * percentage.
     */
    BufferStats bufferInfo;
    private Timer statsTimer;
    private Timer bufferTimer;
    /**
     * Action strings without private are read by the timer tasks in this package.
     */
    static String bufferingStateAction = "MG_INFO_BUFFERING_STATE";
    private static String firstRenderingAction = "MG_INFO_VIDEO_FIRST_RENDERING";
    private static String videoReceivedAction = "MG_INFO_VIDEO_RECEIVED";
    private static String firstPlayCmdAction = "MG_INFO_VIDEO_FIRST_PLAYCMD";
    static String decodeStateAction = "MG_INFO_DECODE_STATE";
    static String errorStateAction = "MG_INFO_ERROR_STATE";
    static String stallStateAction = "MG_INFO_STALL_STATE";
    static String lostFrameStateAction = "MG_INFO_LOSTFRAME_STATE";
    private static String playFailedAction = "MG_INFO_ERROR_PLAY_FAILED";
    static String downloadSpeedAction = "MG_INFO_DOWNLOAD_SPEED";
    static String segmentDownloadedAction = "MG_INFO_SEGMENT_DOWNLOADED";
    static String segmentDownloadStateAction = "MG_INFO_SEGMENT_DOWNLOAD_STATE";
    private static String stuckAction = "MG_INFO_STUCK";
    private static String switchQualityAction = "MG_INFO_SWITCH_QUALITY_DURATION";
    private static String bufferPercentageAction = "MG_INFO_BUFFER_PRECENTAGE";
    /**
     * Static, so every SqmReporter instance shares it; it holds the data source seen at the
     * previous quality-switch report.
     */
    private static String switchFromUri = null;
    private ProfileSwitchInfo switchInfo;
    /**
     * Bundle keys expected in message.obj for the TCP info messages handled in onInfo.
     */
    private static final String httpRequestKey = "http_request";
    private static final String ipAddressKey = "ip_address";
    private int pendingCount;


    /**
     * Timers start at construction, so periodic reports begin before any playback callback
     * arrives.
     */
    public SqmReporter(IMGPlayer player,Context context){
        this.context = context;
        this.player = player;
        initComponents();
    }

    /**
     * Every holder is created before the timers are scheduled, so no timer task can run against a
     * null holder.
     */
    private void initComponents(){
        dataBase = new SharePreferenceDataBase(context);
        sharedPrefs = dataBase.getSharePreference();
        prefsEditor = dataBase.getEdit();
        deviceInfo = new ReportHeader();
        streamStats = new ChunkStats();
        downloadStats = new DownloadStats(player);
        playbackCounters = new PlaybackCounters();
        mediaInfo = new StreamInfo();
        sessionStats = new SessionStats();
        errorInfo = new MediaErrorInfo();
        stuckInfo = new StuckInfo();
        identityInfo = new PlaybackInfo(player);
        bufferInfo = new BufferStats();
        switchInfo = new ProfileSwitchInfo();
        startStatsTimer();
        startBufferTimer();
    }

    /**
     * Delegates to reportPlayStart, which broadcasts only when the data source differs from the
     * last saved one.
     */
    public void onPlayerStart() {
        reportPlayStart();
        MGLog.d(logTag, "ReportLog player_start");
    }

    public void onPrepareAsync() {
        MGLog.d(logTag, "ReportLog player_prepareAsync");
    }

    public void onStop() {
        MGLog.d(logTag, "ReportLog player_stop");
    }

    public void onPause() {
        MGLog.d(logTag, "ReportLog player_pause");
    }

    /**
     * Timer.cancel drops any scheduled runs and lets a run in progress finish; the timers are not
     * restarted, so periodic reports stop for good.
     */
    public void onRelease() {
        if (statsTimer != null){
            statsTimer.cancel();
        }
        if (bufferTimer != null){
            bufferTimer.cancel();
        }
    	MGLog.d(logTag, "ReportLog player_release");
    }

    public void onReset() {
        MGLog.d(logTag,"ReportLog player_reset");
    }

    /**
     * Track info is collected before the identity fields are set, and both feed the extras that
     * later broadcasts carry.
     */
    public void onPrepared() {
        collectTrackInfo();
        setMessageIdentity();
    	MGLog.d(logTag,"ReportLog player_prepared");
    }

    public void onEventCode(final int eventCode) {
        MGLog.d(logTag, "ReportLog player_event_code:" + eventCode);
    }

    public void onVideoSizeChanged(int width, int height, int num, int den){
        MGLog.d(logTag,"ReportLog player_videosize_changed");
    }

    public void onSeekComplete() {
        MGLog.d(logTag,"ReportLog player_seek_complete");
    }

    /**
     * Dispatches on message.arg1, and for some codes reads arg2 or obj as well.
     */
    public void onInfo(Message message){
    	// The download speed is refreshed on every info message, whatever its code, before the
    	// switch runs.
    	playbackCounters.setDownloadSpeed(player.getDownloadSpeed());

        switch (message.arg1) {
            case IMGPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                MGLog.i(logTag,"MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            case IMGPlayer.MEDIA_INFO_BUFFERING_START:
                MGLog.i(logTag,"MEDIA_INFO_BUFFERING_START:");
                // The start time is kept in a field so the matching MEDIA_INFO_BUFFERING_END
                // message can compute the stall duration.
                stuckStartTime = System.currentTimeMillis();
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss:SSS");
                Date stuckStartDate = new Date(stuckStartTime);


                final String startDateStr = sDateFormat.format(stuckStartDate);

                // The end time and duration still hold the previous stall's values here, so the
                // start broadcast carries them next to the new start time.
                stuckInfo.setStuckStart(startDateStr);
                MGLog.i(logTag,"startDateStr ===:"+ startDateStr);
                reportBuffering();
                mediaInfo.videoWidth++;

                break;
            case IMGPlayer.MEDIA_INFO_BUFFERING_END:
                MGLog.i(logTag,"MEDIA_INFO_BUFFERING_END:");

                stuckEndTime = System.currentTimeMillis();
                SimpleDateFormat edDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss:SSS");
                // Duration is end minus the last start, for example 10500 - 10000 = 500 ms. If no
                // MEDIA_INFO_BUFFERING_START came first, the start is 0 and the duration is the
                // whole epoch time.
                stuckDuration = stuckEndTime - stuckStartTime;
                Date stuckEndDate = new Date(stuckEndTime);
                final  String endDateStr = edDateFormat.format(stuckEndDate);
                stuckInfo.setStuckEnd(endDateStr);
                stuckInfo.setStuckDuration(stuckDuration);

                reportBuffering();

                MGLog.i(logTag,"endDateStr ==:"+ endDateStr +"  mStuckDuRation==" + stuckDuration);

                break;
            case IMGPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                MGLog.i(logTag,"MEDIA_INFO_NETWORK_BANDWIDTH: "+ message.arg2);
                break;
            case IMGPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                MGLog.i(logTag,"MEDIA_INFO_BAD_INTERLEAVING:");
                mediaInfo.segmentDuration++;
                break;
            case IMGPlayer.MEDIA_INFO_NOT_SEEKABLE:
                MGLog.i(logTag,"MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case IMGPlayer.MEDIA_INFO_METADATA_UPDATE:
                MGLog.i(logTag,"MEDIA_INFO_METADATA_UPDATE:");
                break;
            case IMGPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                MGLog.i(logTag,"MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case IMGPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                MGLog.i(logTag,"MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case IMGPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                MGLog.i(logTag,"MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + message.arg2);
                break;
            case IMGPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                MGLog.i(logTag,"MEDIA_INFO_AUDIO_RENDERING_START:");
                break;
            case IMGPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                MGLog.i(logTag,"MEDIA_INFO_VIDEO_RENDERING_START:");
                Intent intent = new Intent();
                intent.setAction(firstRenderingAction);
                // The same constant is stored in playbackCounters and sent as the extra value.
                playbackCounters.setFirstRenderingInfo("MG_INFO_VIDEO_FIRST_RENDERING");
                intent.putExtra("mg_info_video_first_rendering","MG_INFO_VIDEO_FIRST_RENDERING");
                context.sendBroadcast(intent);
                // Does nothing unless MGVideoView.mQualityCSwitchFlag is set.
                reportQualitySwitch();
                break;
            case IMGPlayer.MEDIA_INFO_FIRST_VIDEO_PKT:
                MGLog.i(logTag,"Info: MEDIA_INFO_FIRST_VIDEO_PKT");
                Intent intent1 = new Intent();
                intent1.setAction(videoReceivedAction);
                context.sendBroadcast(intent1);
                break;
            // segment request info: request uri and server address
            case IMGPlayer.MEDIA_INFO_TCP_OPEN:
            case IMGPlayer.MEDIA_INFO_TCP_READ:
            case IMGPlayer.MEDIA_INFO_TCP_TIMEOUT:
                // The TCP messages must carry a Bundle in obj; a null or different object makes
                // this cast or the getString calls below throw.
                Bundle bundle=(Bundle) message.obj;
                String uri = bundle.getString(httpRequestKey);
                // Each segment request overwrites the path, so later reports send the most recent
                // segment URI as the program URI.
                mediaInfo.setPath(uri);
                mediaInfo.setSegmentIp(bundle.getString(ipAddressKey));
                break;
            // segment download result in arg2: 0 success, -1 failure
            case IMGPlayer.MEDIA_INFO_HLSDOWNLOAD_SEG_DONE:
                // arg2 is passed as is; only 0 and -1 change a counter in reportSegmentDownload.
                reportSegmentDownload(message.arg2);
                break;
            default:
                break;
        }
    }

    public void onComplete() {
        MGLog.d(logTag,"ReportLog player_complete");
    }

    /**
     * Every call counts as one error and sends one broadcast; arg2 is only used in the text of the
     * decode, AV-stall and lost-frame categories.
     */
    public void onError(final int arg1,final int arg2) {
    	MGLog.e(logTag, "ReportLog player_error arg1:"+arg1+", arg2:"+arg2);
    	// The total is incremented before the switch, so codes that fall to default still count.
    	playbackCounters.setErrorTotal(++errorCount);
        switch (arg1){
            case IMGPlayer.MG_MEDIA_ERROR_IO:
                MGLog.e(logTag, "MG_MEDIA_ERROR_IO occurred");
                errorInfo.setIoError("MG_MEDIA_ERROR_IO");
                break;
            case IMGPlayer.MG_MEDIA_ERROR_TIMED_OUT:
                MGLog.e(logTag, "MG_MEDIA_ERROR_TIMED_OUT");
                errorInfo.setTimedOutError("MG_MEDIA_ERROR_TIMED_OUT");
                break;
            case IMGPlayer.MG_MEDIA_ERROR_UNKNOWN:
                MGLog.e(logTag, "MG_MEDIA_ERROR_UNKNOWN occurred");
                errorInfo.setUnknownError("MG_MEDIA_ERROR_UNKNOWN");
                break;
            case IMGPlayer.MG_MEDIA_ERROR_UNSUPPORTED:
                MGLog.e(logTag, "MG_MEDIA_ERROR_UNSUPPORTED occurred");
                errorInfo.setUnsupportedError("MG_MEDIA_ERROR_UNSUPPORTED");
                break;
            case IMGPlayer.MG_MEDIA_ERROR_DECODE:
                MGLog.e(logTag, "decode frame error: " + arg2);
                errorInfo.setDecodeError("MG_MEDIA_ERROR_DECODE :" + arg2);
                playbackCounters.setDecodeErrorCount(++decodeErrorCount);
                break;
            case IMGPlayer.MG_MEDIA_ERROR_AV_STALL:
                MGLog.e(logTag, "av not sync error, diff: " + arg2);
                errorInfo.setAvStallError("MG_MEDIA_ERROR_AV_STALL:" + arg2);
                playbackCounters.setAvStallCount(++avStallCount);
                break;
            case IMGPlayer.MG_MEDIA_ERROR_LOST_FRAME:
                MGLog.e(logTag, "lost video frame error: " + arg2);
                errorInfo.setLostFrameError("MG_MEDIA_ERROR_LOST_FRAME :" + arg2);
                playbackCounters.setLostFrameCount(++lostFrameCount);
                break;
            case IMGPlayer.MG_MEDIA_ERROR_RENDER:
                MGLog.e(logTag, "video rending error");
                errorInfo.setRenderError("MG_MEDIA_ERROR_RENDER");
                break;
            default:
                break;
        }
        // errorInfo keeps the last message of each category, so this broadcast also repeats
        // details from earlier errors of other types.
        reportError();
    }

    /**
     * Reports how long a quality switch took, measured from SqmManager.startTime to this first
     * video rendering, and which sources it moved between.
     */
    private void reportQualitySwitch(){
        if (MGVideoView.mQualityCSwitchFlag){
            long endTime;
            long durationTime;
            String switchToUri;
            String beginDateStr;
            String endDateStr;

            switchToUri = player.getDataSource();
            // On the first report there is no earlier source, so from and to are the same URI.
            if (switchFromUri == null){
                switchFromUri = switchToUri;
            }

            Intent intent = new Intent();
            intent.setAction(switchQualityAction);
            long startTime = SqmManager.startTime;
            endTime = System.currentTimeMillis();
            // For example, a start of 1,000 ms and an end of 1,800 ms give a duration of 800 ms.
            durationTime = endTime - startTime;

            Date beginDate = new Date(startTime);
            Date endDate = new Date(endTime);

            SimpleDateFormat sDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss:SSS");

            beginDateStr = sDateFormat.format(beginDate);
            endDateStr = sDateFormat.format(endDate);

            intent.putExtra("mg_switch_begin",beginDateStr);
            intent.putExtra("mg_switch_end",endDateStr);
            intent.putExtra("mg_switch_duration",durationTime);
            intent.putExtra("mg_switch_from_uri",switchFromUri);
            intent.putExtra("mg_switch_to_uri",switchToUri);

            switchInfo.setSwitchBegin(beginDateStr);
            switchInfo.setSwitchEnd(endDateStr);
            switchInfo.setSwitchDuration(durationTime);
            switchInfo.setSwitchFromUrl(switchFromUri);
            switchInfo.setSwitchToUrl(switchToUri);

            context.sendBroadcast(intent);
            // After sending, the current source becomes the "from" URI for the next switch report.
            if (!switchFromUri.equals(switchToUri)){
                switchFromUri = switchToUri;
            }
         }
    }

    /**
     * isDownloadSuccess is 0 for success and -1 for failure; any other value leaves the counts
     * unchanged.
     */
    private void reportSegmentDownload(int isDownloadSuccess){
        int downLoadSegSucc = sharedPrefs.getInt("segment_down_load_success",0);
        int downLoadSegFailed = sharedPrefs.getInt("segment_down_load_failed",0);
        // While the switch flag is set, counts are read from and written to preferences, so they
        // carry on across reporter instances; for example, a stored success count of 4 and a
        // result of 0 writes 5 and sets the counter to 5.
        if (MGVideoView.mQualityCSwitchFlag){
            prefsEditor.putInt("segment_down_load_success",
                    (isDownloadSuccess == 0) ? ++downLoadSegSucc : downLoadSegSucc);
            prefsEditor.putInt("segment_down_load_failed",
                    (isDownloadSuccess == -1) ? ++downLoadSegFailed:downLoadSegFailed);

            playbackCounters.setSegmentSuccessCount(downLoadSegSucc);
            playbackCounters.setSegmentFailCount(downLoadSegFailed);
        }else{
            prefsEditor.putInt("segment_down_load_success", 0);
            prefsEditor.putInt("segment_down_load_failed", 0);
            if (isDownloadSuccess == 0){
                playbackCounters.setSegmentSuccessCount(++segmentSuccessCount);
            }
            if (isDownloadSuccess == -1) {
                playbackCounters.setSegmentFailCount(++segmentFailCount);
            }
        }
        // commit writes the changes synchronously on the calling thread.
        prefsEditor.commit();
    }

    /**
     * Sends two broadcasts with the same extras, first under bufferPercentageAction and then under
     * stuckAction.
     */
    private void reportBuffering(){
        Intent intent = new Intent();
        intent.setAction(stuckAction);
        // The second setAction replaces the first; the same report goes out again as stuckAction
        // below.
        intent.setAction(bufferPercentageAction);

        int percentage;
        // Also saved in bufferInfo, so the buffer task's holder has the latest percentage.
        percentage = player.getBufferingPercentage();
        bufferInfo.setBufferPercentage(percentage);
        intent.putExtra("mg_info_buffer_percentage",percentage);
        putIdentityExtras(intent);
        putStuckExtras(intent);
        putMediaInfoExtras(intent);
        context.sendBroadcast(intent);
        // Copying the intent keeps all extras and changes only the action for the second
        // broadcast.
        context.sendBroadcast(new Intent(intent).setAction(stuckAction));
    }

    /**
     * Sent from onError after the error fields have been updated for the current error.
     */
    private void reportError(){
        Intent intent = new Intent();
        intent.setAction(playFailedAction);
        putIdentityExtras(intent);
        putErrorExtras(intent);
        putMediaInfoExtras(intent);
        context.sendBroadcast(intent);
    }

    public void logReportSent() {
        MGLog.d(logTag,"Report Log send");
    }

    /**
     * Categories that have not yet occurred send whatever value errorInfo starts with.
     */
    public void putErrorExtras(Intent intent){
        intent.putExtra("mg_media_error_io", errorInfo.getIoError());
        intent.putExtra("mg_media_error_time_out", errorInfo.getTimedOutError());
        intent.putExtra("mg_media_error_unknown", errorInfo.getUnknownError());
        intent.putExtra("mg_media_error_unsupported", errorInfo.getUnsupportedError());
        intent.putExtra("mg_media_error_decode", errorInfo.getDecodeError());
        intent.putExtra("mg_media_error_av_stall", errorInfo.getAvStallError());
        intent.putExtra("mg_media_error_lost_frame", errorInfo.getLostFrameError());
        intent.putExtra("mg_media_error_render", errorInfo.getRenderError());
        // The fail count is appended to fixed text, for example
        // "MG_MEDIA_ERROR_SEGMENT_DOWNLOAD_FAILED ;3".
        intent.putExtra("mg_media_error_segment_down_failed",
                "MG_MEDIA_ERROR_SEGMENT_DOWNLOAD_FAILED ;" + playbackCounters.getSegmentFailCount());
    }

    private void startStatsTimer(){
        statsTimer = new Timer();
        // First run after 30 seconds, then every 60 seconds.
        statsTimer.schedule(new StatsReportTask(this), 30000, 60000);
    }

    private void startBufferTimer(){
        bufferTimer = new Timer();
        // First run after 10 seconds, then every 10 seconds.
        bufferTimer.schedule(new BufferReportTask(this), 10000, 10000);
    }

    public void putStuckExtras(Intent intent){
        intent.putExtra("mg_msg_stuck_start", stuckInfo.getStuckStart());
        intent.putExtra("mg_msg_stuck_end", stuckInfo.getStuckEnd());
        // The duration is sent as text with a unit suffix, for example "500Millisecond".
        intent.putExtra("mg_msg_stuck_duration", stuckInfo.getStuckDuration() +"Millisecond");
    }

    /**
     * Compares the current data source with the path saved in the "sqm_data" preferences and
     * broadcasts a first-play event only for a new or first source.
     */
    public void reportPlayStart(){
        // From here on, sharedPrefs and prefsEditor point at the "sqm_data" file, which
        // reportSegmentDownload then reads and writes too.
        sharedPrefs = context.getSharedPreferences("sqm_data",Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
        String playingData;
        playingPath = sharedPrefs.getString("path",null);
        playingData = player.getDataSource();
        if (playingPath != null && playingPath.equals(playingData)){
            MGLog.d(logTag, "You are playing the same video/audio/av");
        }else if(playingPath == null ||  !playingPath.equals(playingData)){
            Intent intent = new Intent();
            intent.setAction(firstPlayCmdAction);
            intent.putExtra("first_start", "This is the first to play the video/audio/av");
            putIdentityExtras(intent);
            putMediaInfoExtras(intent);
            context.sendBroadcast(intent);
            // Saving the new path keeps a restart of the same source from broadcasting the
            // first-play event again.
            playingPath = playingData;
            prefsEditor.putString("path",playingPath);
            prefsEditor.commit();
            MGLog.d(logTag,"You are playing the new video/audio/av");
        }
    }
    /**
     * Fills the identity fields that putIdentityExtras adds to every report: the prepare time to
     * the second, a random flag and the player version.
     */
    public void setMessageIdentity(){

        String playReportDate;
        String playerFlag;
        String playerVersion;

        long nowTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        Date curDate = new Date(nowTime);
        playReportDate = sdf.format(curDate);
        identityInfo.setPlayerTime(playReportDate);

        int randomNumber;
        Random random = new Random();
        // nextInt(100) gives 0 to 99, so the flag reads like "Flags:42"; it is not unique between
        // sessions.
        randomNumber = random.nextInt(100);
        playerFlag = "Flags:" + randomNumber;

        identityInfo.setPlayerFlag(playerFlag);
        playerVersion =player.getPlayerVersion(context);
        identityInfo.setPlayerVersion(playerVersion);
    }

    /**
     * The values are those set by the last setMessageIdentity call, made in onPrepared.
     */
    public void putIdentityExtras(Intent intent){
        intent.putExtra("mg_msg_time", identityInfo.getPlayerTime());
        intent.putExtra("mg_msg_id", identityInfo.getPlayerFlag());
        intent.putExtra("mg_msg_time_version", identityInfo.getPlayerVersion());
    }

    /**
     * Sends whatever mediaInfo holds at the moment, filled by collectTrackInfo and by the TCP info
     * messages.
     */
    public void putMediaInfoExtras(Intent intent){
        intent.putExtra("mg_msg_program_uri", mediaInfo.getPath());
        intent.putExtra("mg_msg_media_info_type", mediaInfo.getType());
        intent.putExtra("mg_msg_media_info_video_codec", mediaInfo.getVideoCodec());
        intent.putExtra("mg_msg_media_info_video_resolution", mediaInfo.getVideoResolution());
        intent.putExtra("mg_msg_media_info_video_framerate", mediaInfo.getVideoFrameRate());
        intent.putExtra("mg_msg_media_info_video_bitrate", mediaInfo.getVideoBitRate());
        intent.putExtra("mg_msg_media_info_audio_codec", mediaInfo.getAudioCodec());
        intent.putExtra("mg_msg_media_info_audio_channel", mediaInfo.getAudioChannels());
        intent.putExtra("mg_msg_media_info_audio_samplerate", mediaInfo.getAudioSampleRate());
        intent.putExtra("mg_msg_media_segment_ip", mediaInfo.getSegmentIp());
    }

    /**
     * Called from onPrepared and by the buffer task while playing, so media fields follow track
     * changes.
     */
    public void collectTrackInfo(){
        videoTracks = player.getVideoTracks();
        audioTracks = player.getAudioTracks();

        String mediaType = null;
        // The type is Audio, Video or AV depending on which arrays are non-null; with both null it
        // is set to null.
        if( videoTracks == null && audioTracks != null){
            mediaType = "Audio";
        }else if (videoTracks!= null && audioTracks == null){
            mediaType = "Video";
        }else if(videoTracks != null && audioTracks != null){
            mediaType = "AV";
        }
        mediaInfo.setType(mediaType);

        if (videoTracks != null){
            // Each track overwrites the same fields, so with several tracks the last one in the
            // array wins.
            for (ITrackInfo track : videoTracks){
                mediaInfo.setVideoCodec(track.getCodecName());
                mediaInfo.setVideoResolution(track.getVideoResolution());
                mediaInfo.setVideoFrameRate(track.getVideoFrameRate());
                // The bitrate comes from the player, not the track, and is divided by 1000, for
                // example 2,500,000 gives "2500 kbps".
                mediaInfo.setVideoBitRate(String.format("%d kbps", (player.getVideoBitrate() / 1000)));
            }
        }

        if (audioTracks != null) {
            for (ITrackInfo track : audioTracks) {
                mediaInfo.setAudioCodec(track.getCodecName());
                mediaInfo.setAudioChannels(track.getAudioChannels()+"");
                mediaInfo.setAudioSampleRate(track.getAudioSampleRate()+"");
            }
        }
    }
}
