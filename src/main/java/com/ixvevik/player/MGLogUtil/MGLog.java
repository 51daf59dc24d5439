/*
 * Routes the player's log calls to the Android log and, when enabled, to one file, all filtered by
 * one shared threshold. Each level method checks the threshold, appends a line to the open stream
 * through writeFile, then forwards to the matching Log call. setLogToFile or setLogEnabled must
 * run first to open the file; until then messages reach only the platform log.
 * deleteFilesByDirectory separately hands the log folder to the downloader's cache clearing once
 * the folder holds too many entries. All state is static and shared across the process.
 */
package com.ixvevik.player.MGLogUtil;

import android.content.Context;
import android.util.Log;

import com.ixvevik.player.IMGDlManager;
import com.ixvevik.player.MGMediaFactory;
import com.ixvevik.player.MGMediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MGLog {
	
	private static boolean mLogToFile = false;
	private static String mFile = null;
	/**
	 * Indexed by the Android Log priority constants, so Log.VERBOSE (2) picks "V/" and Log.ERROR
	 * (6) picks "E/"; the first two entries are empty because no priority below 2 is written.
	 */
	private static String[] LOG_LEVEL = {"", "", "V/", "D/", "I/", "W/", "E/"};
	private static FileOutputStream mFOS = null;
	/* 由播放器管理日志删除的类 */
	private static IMGDlManager mMGDlManager;
	/* 日志文件的默认路径 */
	private static String mlogDefaultPath = "/sdcard/ixvevik/log/";
	/* 日志路径 */
	private static String mLogPath;
	/* 日志目录最大个数值 */
	private static int mLogNum = 10;
	
	private static String TAG = "MGLog";
	
	/**
	 * Returned in place of the platform's written-byte count when a message is filtered out; it
	 * equals Log.ASSERT.
	 */
	private static final int LOG_ASSERT = 7;
	
	private static int mDebugLevelController = MGLogLevel.LOG_DEBUG.getLogLevel();
	
	/**
	 * Writes prefix, tag, ": " and message as one line, and flushes each line so the file stays
	 * current. Returns -1 only when the write fails and 0 otherwise. Does nothing while file
	 * logging is off or no stream is open.
	 */
	private static int writeFile(int level, String TAG, String msg) {
		int result = 0;
		if (mLogToFile) {
			try {
				if(mFOS != null) {
					mFOS.write((LOG_LEVEL[level] + TAG + ": " + msg + "\n").getBytes());
					mFOS.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				result = -1;
			}
		}
		return result;
	}
	
	/**
	 * 功能描述:开启或关闭日志开关
	 * @param debugLevel:日志等级，数字越大优先级越高。
	 * @param logToFile:是否记录播放器日志到文件
	 * @param fileName:日志文件存储路径，null表示默认路径。
	 */
	public static void setLogToFile(int debugLevel, boolean logToFile, String fileName) {
		//同步播放器的日志等级
		MGMediaPlayer.logLevel = debugLevel;
		mDebugLevelController = debugLevel;
		// File output is switched off and the old stream closed before reopening, so level methods
		// never write to a stream that is being replaced.
		mLogToFile = false;
		if (mFOS != null) {
			try {
				mFOS.close();
				mFOS = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// At the silent level the method stops here, leaving file logging off and no stream open,
		// whatever logToFile says.
		if (debugLevel == MGLogLevel.LOG_SILENT.getLogLevel()) {
			return;
		}
		mFile = (fileName != null) ? fileName : getDefaultLogFile();
		File dir = new File(mFile);
		// A bare file name lies in the working directory, as FileOutputStream opens it.
		dir = dir.getAbsoluteFile().getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// Opening without append truncates an existing file of the same name. If opening
			// fails, mFOS stays null, and writeFile then skips file output even with the flag on.
			mFOS = new FileOutputStream(mFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mLogToFile = logToFile;
	}
	
	public static String getDefaultLogFile() {
		long curTime = System.currentTimeMillis();
		String strtime = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss").format(new Date());
		// Example: a call at 10:15:30 on some day yields
		// "/sdcard/ixvevik/log/<yyyy-MM-dd>-10-15-30-<millis>.log".
		return mlogDefaultPath + strtime + "-" + curTime + ".log";
	}

	/**
	 * A message passes when the threshold is at or below this level's value, so raising the
	 * threshold hides the lower levels. When it passes, the file line is written first and the
	 * platform log's result is returned.
	 */
	public static int i(String TAG, String msg) {
		if (mDebugLevelController <= MGLogLevel.LOG_INFO.getLogLevel()) {
			writeFile(Log.INFO, TAG, msg);
			return Log.i(TAG, msg);
		} else {
			return LOG_ASSERT;
		}
	}

	public static int i(String TAG, String msg, Throwable tr) {
		if (mDebugLevelController <= MGLogLevel.LOG_INFO.getLogLevel()) {
			// The file gets msg and the stack trace, as the platform log does; a null tr adds nothing.
			writeFile(Log.INFO, TAG, msg + "\n" + Log.getStackTraceString(tr));
			return Log.i(TAG, msg, tr);
		} else {
			return LOG_ASSERT;
		}
	}

	public static int v(String TAG, String msg) {
		if (mDebugLevelController <= MGLogLevel.LOG_VERBOSE.getLogLevel()) {
			writeFile(Log.VERBOSE, TAG, msg);
			return Log.v(TAG, msg);
		} else {
			return LOG_ASSERT;
		}
	}

	public static int v(String TAG, String msg, Throwable tr) {
		if (mDebugLevelController <= MGLogLevel.LOG_VERBOSE.getLogLevel()) {
			writeFile(Log.VERBOSE, TAG, msg + "\n" + Log.getStackTraceString(tr));
			return Log.v(TAG, msg, tr);
		} else {
			return LOG_ASSERT;
		}
	}

	public static int d(String TAG, String msg) {
		if (mDebugLevelController <= MGLogLevel.LOG_DEBUG.getLogLevel()) {
			writeFile(Log.DEBUG, TAG, msg);
			return Log.d(TAG, msg);
		} else {
			return LOG_ASSERT;
		}
	}

	public static int d(String TAG, String msg, Throwable tr) {
		if (mDebugLevelController <= MGLogLevel.LOG_DEBUG.getLogLevel()) {
			writeFile(Log.DEBUG, TAG, msg + "\n" + Log.getStackTraceString(tr));
			return Log.d(TAG, msg, tr);
		} else {
			return LOG_ASSERT;
		}
	}

	public static int w(String TAG, String msg) {
		if (mDebugLevelController <= MGLogLevel.LOG_WARN.getLogLevel()) {
			writeFile(Log.WARN, TAG, msg);
			return Log.w(TAG, msg);
		} else {
			return LOG_ASSERT;
		}
	}

	public static int w(String TAG, String msg, Throwable tr) {
		if (mDebugLevelController <= MGLogLevel.LOG_WARN.getLogLevel()) {
			writeFile(Log.WARN, TAG, msg + "\n" + Log.getStackTraceString(tr));
			return Log.w(TAG, msg, tr);
		} else {
			return LOG_ASSERT;
		}
	}

	public static int e(String TAG, String msg) {
		if (mDebugLevelController <= MGLogLevel.LOG_ERROR.getLogLevel()) {
			writeFile(Log.ERROR, TAG, msg);
			return Log.e(TAG, msg);
		} else {
			return LOG_ASSERT;
		}
	}

	public static int e(String TAG, String msg, Throwable tr) {
		if (mDebugLevelController <= MGLogLevel.LOG_ERROR.getLogLevel()) {
			writeFile(Log.ERROR, TAG, msg + "\n" + Log.getStackTraceString(tr));
			return Log.e(TAG, msg, tr);
		} else {
			return LOG_ASSERT;
		}
	}
	
	/*
	 * 传入日志路径和最大日志个数，删除日志
	 * param path为日志路径，null为默认路径
	 * param n为最大日志个数
	 * n<=0时保持原值（默认10）
	 * */
	public static void deleteFilesByDirectory(Context context, String path, int n)
	{
	    if ( n>0)
	    {
	    	mLogNum = n;
	    }
	    // Path and count are kept in static fields, so a later call with n <= 0 reuses the last
	    // positive count, which is not necessarily 10.
	    if (path != null) {
	    	mLogPath = path;
	    } else {
	    	mLogPath = mlogDefaultPath;
	    }
		mMGDlManager = MGMediaFactory.getDownloader(context);
		File log_dir = new File(mLogPath);
		if(log_dir != null && log_dir.exists() && log_dir.isDirectory())
		{     
			// Counts every entry, files and subfolders alike. With mLogNum 10, a folder of 10
			// entries is handed to the downloader as its cache folder and cleared, while 9 entries
			// leave it untouched.
			if(log_dir.listFiles().length >= mLogNum)
			{				
				Log.d(TAG,"The files number in this log directory ==" + log_dir.listFiles().length);
				mMGDlManager.setCacheFolder(mLogPath);
				mMGDlManager.clearCache();			
			}
		}	
	}

	/**
	 * 功能描述:开启或关闭日志开关
	 * @param enabled：是否开启日志
	 * @param debugLevel:日志等级，数字越大优先级越高。
	 * @param logToFile:是否记录播放器日志到文件
	 * @param fileName:日志文件存储路径，null表示默认路径。
	 */
	public static void setLogEnabled(boolean enabled, int debugLevel, boolean logToFile, String fileName) {
		// Disabling maps to the silent level, which closes any open log file and ignores logToFile
		// and fileName.
		if (enabled) {
			setLogToFile(debugLevel, logToFile, fileName);
		} else {
			setLogToFile(MGLogLevel.LOG_SILENT.getLogLevel(), logToFile, fileName);
		}
	}
}
