/*
 * Declares the controller operations MGVideoView drives: showing and hiding, anchoring to a view,
 * enabling, and binding a MediaPlayerControl.
 */
package com.ixvevik.player.view;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
	public void show();

	public void show(int duration);

	public void hide();

	public boolean isShowing();

	public void setAnchorView(View view);

	public void setEnabled(boolean b);

	public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl);
}
