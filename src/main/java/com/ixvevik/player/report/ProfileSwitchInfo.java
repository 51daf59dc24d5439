/*
 * Records one profile switch: begin and end as strings, a duration, and the source and target
 * URLs, each set and read through plain accessors.
 */
package com.ixvevik.player.report;

public class ProfileSwitchInfo {
	private String switchBegin;
	private String switchEnd;
	/**
	 * Stored on its own; nothing here computes it from switchBegin and switchEnd.
	 */
	private long switchDuration;
	private String switchFromUrl;
	private String switchToUrl;

	@Override
	public String toString() {
		// Unset string fields print as "null", and the duration prints as 0 by default.
		return "\n" + "mSwitchBegin:" + this.switchBegin + "\n"
				+ "mSwitchEnd:" + this.switchEnd + "\n" + "mSwitchDuration:"
				+ this.switchDuration + "\n" + "mSwitchFromUrl:"
				+ this.switchFromUrl + "\n" + "mSwitchToUrl:"
				+ this.switchToUrl;
	}

	public String getSwitchBegin() {
		return switchBegin;
	}

	public void setSwitchBegin(String switchBegin) {
		this.switchBegin = switchBegin;
	}

	public String getSwitchEnd() {
		return switchEnd;
	}

	public void setSwitchEnd(String switchEnd) {
		this.switchEnd = switchEnd;
	}

	public long getSwitchDuration() {
		return switchDuration;
	}

	public void setSwitchDuration(long switchDuration) {
		this.switchDuration = switchDuration;
	}

	public String getSwitchFromUrl() {
		return switchFromUrl;
	}

	public void setSwitchFromUrl(String switchFromUrl) {
		this.switchFromUrl = switchFromUrl;
	}

	public String getSwitchToUrl() {
		return switchToUrl;
	}

	public void setSwitchToUrl(String switchToUrl) {
		this.switchToUrl = switchToUrl;
	}

}
