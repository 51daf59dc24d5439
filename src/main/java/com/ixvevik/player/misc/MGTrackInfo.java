package com.ixvevik.player.misc;

import android.media.MediaFormat;

/**
 * One track of the current source, answering from the MediaFormat that MediaExtractor read.
 */
public class MGTrackInfo implements ITrackInfo {
    private final int mIndex;
    private final MediaFormat mFormat;

    public MGTrackInfo(int index, MediaFormat format) {
        mIndex = index;
        mFormat = format;
    }

    /**
     * The track's index in the source, as MediaPlayer's selectTrack takes it.
     */
    public int getIndex() {
        return mIndex;
    }

    @Override
    public String getCodecName() {
        // Answers the MIME type, such as "video/avc", not a bare codec name.
        return mFormat.getString(MediaFormat.KEY_MIME);
    }

    @Override
    public String getVideoResolution() {
        // A missing side reads 0, so a track with neither gives "0x0".
        return mFormat.getInteger(MediaFormat.KEY_WIDTH, 0) + "x" + mFormat.getInteger(MediaFormat.KEY_HEIGHT, 0);
    }

    @Override
    public String getVideoFrameRate() {
        // The rate may be stored as an integer or a float; getNumber takes either, giving e.g.
        // "30" or "29.97", or "0" when absent.
        return String.valueOf(mFormat.getNumber(MediaFormat.KEY_FRAME_RATE, 0));
    }

    @Override
    public int getAudioChannels() {
        return mFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 0);
    }

    @Override
    public int getAudioSampleRate() {
        return mFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE, 0);
    }

    /**
     * The track's bit rate, 0 where the format has none.
     */
    public int getBitrate() {
        return mFormat.getInteger(MediaFormat.KEY_BIT_RATE, 0);
    }
}
