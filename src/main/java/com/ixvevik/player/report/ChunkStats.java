/*
 * Public counters for chunk downloads and profile switches, plus a source string, filled in
 * directly by callers; toString prints each on its own line after a leading newline.
 */
package com.ixvevik.player.report;

public class ChunkStats {
	public int chunksReceived;
	public int chunksExpected;
	public int chunksAborted;
	public int chunkNonavailable;
	public int profileSwitchDown;
	public int profileSwitchUp;
	public String chunkSource;

	@Override
	public String toString() {
		return "\n" + "ChunksReceived:" + this.chunksReceived + "\n"
				+ "ChunksExpected:" + this.chunksExpected + "\n"
				+ "ChunksAborted:" + this.chunksAborted + "\n"
				+ "ChunkNonavailable:" + this.chunkNonavailable + "\n"
				+ "ProfileSwitchDown:" + this.profileSwitchDown + "\n"
				+ "ProfileSwitchUp:" + this.profileSwitchUp + "\n"
				+ "ChunkSource:" + this.chunkSource;
	}
}
