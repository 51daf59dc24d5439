/*
 * Holds one snapshot of buffer figures: total, used, available, available time and a percentage,
 * each set and read through plain accessors. The setters store values as given. Nothing here
 * derives one figure from another or checks that the percentage lies between 0 and 100.
 */
package com.ixvevik.player.report;

public class BufferStats {
	private long bufferTotal;
	private long bufferUsed;
	private long bufferAvailable;
	private long bufferAvailableTime;
	private int bufferPercentage;

	@Override
	public String toString() {
		// Each figure goes on its own line after a leading newline, labelled with an "m" prefix.
		return "\n" + "mBufferTotal:" + this.bufferTotal + "\n"
				+ "mBufferUsed:" + this.bufferUsed + "\n"
				+ "mBufferAvailable:" + this.bufferAvailable + "\n"
				+ "mBufferAvailableTime:" + this.bufferAvailableTime + "\n"
				+ "mBufferPercentage:" + this.bufferPercentage;
	}

	public long getBufferTotal() {
		return bufferTotal;
	}

	public long getBufferUsed() {
		return bufferUsed;
	}

	public long getBufferAvailable() {
		return bufferAvailable;
	}

	public long getBufferAvailableTime() {
		return bufferAvailableTime;
	}

	public int getBufferPercentage() {
		return bufferPercentage;
	}

	public void setBufferTotal(long bufferTotal) {
		this.bufferTotal = bufferTotal;
	}

	public void setBufferUsed(long bufferUsed) {
		this.bufferUsed = bufferUsed;
	}

	public void setBufferAvailable(long bufferAvailable) {
		this.bufferAvailable = bufferAvailable;
	}

	public void setBufferAvailableTime(long bufferAvailableTime) {
		this.bufferAvailableTime = bufferAvailableTime;
	}

	public void setBufferPercentage(int bufferPercentage) {
		this.bufferPercentage = bufferPercentage;
	}

}
