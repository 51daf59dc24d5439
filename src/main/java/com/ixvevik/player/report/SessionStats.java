/*
 * Public counters for boot time, successful and failed logins and network changes, printed one per
 * line by toString.
 */
package com.ixvevik.player.report;

public class SessionStats {
	public int bootTime;
	public int successfulLoginCounter;
	public int failLoginCounter;
	public int networkChangeNumber;

	@Override
	public String toString() {
		return "\n" + "BootTime:" + this.bootTime + "\n"
				+ "SuccessfulLoginCounter:" + this.successfulLoginCounter
				+ "\n" + "FailLoginCounter:" + this.failLoginCounter + "\n"
				+ "NetworkChangeNumber:" + this.networkChangeNumber;
	}
}
