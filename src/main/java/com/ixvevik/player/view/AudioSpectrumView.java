package com.ixvevik.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the latest FFT capture as one bar per frequency bin, its height the bin's magnitude.
 */
public class AudioSpectrumView extends View {
    private final Paint mPaint = new Paint();
    private byte[] mFft;

    public AudioSpectrumView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Takes a Visualizer FFT capture (real and imaginary bytes per bin after the first pair) and
     * redraws.
     */
    public void updateFft(byte[] fft) {
        mFft = fft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Under 4 bytes there is at most one bin, and the bins - 1 divisor below would be 0.
        if (mFft == null || mFft.length < 4)
            return;
        // A 1024-byte capture gives 512 bins, drawn as 511 bars each getWidth()/511 wide.
        int bins = mFft.length / 2;
        float barWidth = (float) getWidth() / (bins - 1);
        // Bin 0 is skipped: its two bytes are the real parts of DC and the Nyquist bin, not one
        // complex value.
        for (int i = 1; i < bins; i++) {
            // 181 is about the largest magnitude, hypot(128, 128).
            float magnitude = (float) Math.hypot(mFft[2 * i], mFft[2 * i + 1]) / 181f;
            float left = (i - 1) * barWidth;
            canvas.drawRect(left, getHeight() * (1 - magnitude), left + barWidth, getHeight(), mPaint);
        }
    }
}
