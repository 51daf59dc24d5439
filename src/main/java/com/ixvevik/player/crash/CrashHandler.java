/*
 * Captures uncaught exceptions for the whole process: install records the previous default handler
 * and puts the shared instance in its place. On a crash it gathers the app's version and every
 * readable Build field into a map. It writes them with the stack trace to a timestamped file in a
 * crashlog folder, then waits a second and kills the process. install must run before any crash so
 * that the context used for the package lookup is set.
 */
package com.ixvevik.player.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.ixvevik.player.MGLogUtil.MGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static String TAG = "MGViewALLException";
	private static CrashHandler instance;
	private Context context;
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private final static String logDir = "/sdcard/ixvevik/log/";

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void install(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleCrash returns false only for a null throwable, so the previous handler runs just
		// in that case. When no previous handler exists, the process is killed here as well.
		if (!handleCrash(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				MGLog.e(TAG, "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleCrash(Throwable ex) {
		if (ex == null) {
			return false;
		}
		collectDeviceInfo(context);
		saveCrashLog(ex);
		// Returns true even when saveCrashLog failed to write, so the process is still killed.
		return true;
	}

	public void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				MGLog.d(TAG, " versionName==" + versionName + " versionCode=="
						+ versionCode);
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (NameNotFoundException e) {
			MGLog.e(TAG, "an error occured when collect package info", e);
		}
		// Each field of Build is read by reflection. A field that cannot be read or that holds
		// null throws; the error is logged and the loop moves on to the next field.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				MGLog.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				MGLog.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// The map keeps entries from earlier calls, and a repeated key overwrites its old value.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());
		try {
			long timestamp = System.currentTimeMillis();
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
					.format(new Date());
			// For example, a crash at 10:15:30 gives
			// "player-crash-<yyyy-MM-dd>-10-15-30-<millis>.log".
			String fileName = "player-crash-" + time + "-" + timestamp + ".log";
			String path = getCrashDir();
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File crash = new File(path + fileName);
			if (!crash.exists()) {
				crash.createNewFile();
			}
			try (FileOutputStream fos = new FileOutputStream(crash)) {
				fos.write(sb.toString().getBytes());
			}
			return fileName;
		} catch (Exception e) {
			MGLog.e(TAG, "an error occured while writing file...", e);
			return null;
		}
	}

	private String getCrashDir() {
		// logDir already ends in a slash, so the string holds a doubled separator, which File
		// treats as one.
		return logDir + File.separator + "crashlog" + File.separator;
	}
}
