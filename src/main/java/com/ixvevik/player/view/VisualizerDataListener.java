package com.ixvevik.player.view;

import android.media.audiofx.Visualizer;

/**
 * Passes each FFT capture of MGVideoView's Visualizer to its spectrum view. The view asks for FFT
 * data only, so waveform captures never come.
 */
public class VisualizerDataListener implements Visualizer.OnDataCaptureListener {
    private final MGVideoView mVideoView;

    public VisualizerDataListener(MGVideoView videoView) {
        mVideoView = videoView;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        // The capture array is handed to the view by reference and drawn on its next onDraw.
        mVideoView.mVisualizerView.updateFft(fft);
    }
}
