/*
 * Public download and chunk counters plus a source string, tied to the player passed in at
 * construction. toString has a side effect: it asks the player for its current download speed,
 * stores that in downloadSpeed and appends it as the average.
 */
package com.ixvevik.player.report;

import com.ixvevik.player.IMGPlayer;

public class DownloadStats {
	public int chunksReceived;
	public int chunksExpected;
	public int chunksAborted;
	public int chunkNonavailable;
	public int uniqueDownloads;
	public int downloadSuccess;
	public int downloadAborted;
	public int downloadNonavailable;
	public int downloadIncomplete;
	public String downloadSource;
	private IMGPlayer player;
	public int downloadSpeed;
	
	/**
	 * Needs a non-null player; each call replaces downloadSpeed with the player's latest value.
	 */
	private int fetchDownloadSpeed() {
		downloadSpeed = player.getDownloadSpeed();
		return downloadSpeed;
	}

	public DownloadStats(IMGPlayer player) {
		this.player = player;
	}

	@Override
	public String toString() {
		return "\nChunksReceived:" + this.chunksReceived + "\n" + "ChunksExpected:" + this.chunksExpected + "\n" + "ChunksAborted:" + this.chunksAborted + "\n" + "ChunkNonavailable:" + this.chunkNonavailable + "\n" + "UniqueDownloads:" + this.uniqueDownloads + "\n" + "DownloadSuccess:" + this.downloadSuccess + "\n" + "DownloadAborted:" + this.downloadAborted + "\n" + "DownloadNonavailable:" + this.downloadNonavailable + "\n" + "DownloadIncomplete:" + this.downloadIncomplete + "\n" + "DownloadSource:" + this.downloadSource + "\n" + "DownloadSpeedAVG:" + fetchDownloadSpeed();
	}
}
