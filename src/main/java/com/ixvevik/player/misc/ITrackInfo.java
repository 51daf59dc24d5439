package com.ixvevik.player.misc;

/**
 * One audio or video track of the current source, as the quality report reads it.
 */
public interface ITrackInfo {
    String getCodecName();

    /**
     * MGTrackInfo answers "widthxheight", with 0 for a missing side.
     */
    String getVideoResolution();

    String getVideoFrameRate();

    int getAudioChannels();

    int getAudioSampleRate();
}
