package com.ixvevik.player.MGLogUtil;

import android.util.Log;

/**
 * Log thresholds for MGLog; the values are android.util.Log's priorities, and SILENT lies above
 * every priority, MGLog's LOG_ASSERT (7) included.
 */
public enum MGLogLevel {
	LOG_VERBOSE(Log.VERBOSE),
	LOG_DEBUG(Log.DEBUG),
	LOG_INFO(Log.INFO),
	LOG_WARN(Log.WARN),
	LOG_ERROR(Log.ERROR),
	/**
	 * Log has no constant above ASSERT, so silence uses the literal 8.
	 */
	LOG_SILENT(8);

	private final int logLevel;

	MGLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public int getLogLevel() {
		return logLevel;
	}
}
