/*
 * Holds the player time, flag and version as strings with plain accessors. The player given to the
 * constructor is kept, but toString prints only the three strings.
 */
package com.ixvevik.player.report;

import com.ixvevik.player.IMGPlayer;

public class PlaybackInfo {
	private String playerTime;
	private String playerFlag;
	private String playerVersion;
	private IMGPlayer player;

	@Override
	public String toString() {
		// Values print as stored, so unset fields show as "null".
		return "\n" + "mPlayerTime:" + this.playerTime + "\n"
				+ "mPlayerFlag:" + this.playerFlag + "\n"
				+ "mPlayerVersion:" + this.playerVersion;
	}

	public PlaybackInfo(IMGPlayer mgPlayer) {
		this.player = mgPlayer;
	}

	public String getPlayerTime() {
		return playerTime;
	}

	public String getPlayerFlag() {
		return playerFlag;
	}

	public String getPlayerVersion() {
		return playerVersion;
	}

	public void setPlayerTime(String playerTime) {
		this.playerTime = playerTime;
	}

	public void setPlayerFlag(String playerFlag) {
		this.playerFlag = playerFlag;
	}

	public void setPlayerVersion(String playerVersion) {
		this.playerVersion = playerVersion;
	}

}
