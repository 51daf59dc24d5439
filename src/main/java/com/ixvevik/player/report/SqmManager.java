/*
 * Front end for quality reporting on one player. Constructing it installs the crash handler,
 * builds the device registration with the player's version string, and creates the SqmReporter.
 * Each lifecycle callback is forwarded to that reporter. Release, completion and error also call
 * logReportSent right after the event. The setValue methods only log and report success.
 */
package com.ixvevik.player.report;

import android.content.Context;
import android.os.Message;

import com.ixvevik.player.IMGPlayer;
import com.ixvevik.player.MGLogUtil.MGLog;
import com.ixvevik.player.crash.CrashHandler;

public class SqmManager {

	private static final String TAG = "MGSqm";
	private EventStats eventStats;
	private IMGPlayer player;
	private Context context;
	private RegisterRequest registerRequest;
	private SqmReporter reporter;
	private String playerVersion;
	private MediaErrorInfo mediaErrorInfo;
	public static long startTime;

	public SqmManager(IMGPlayer player, Context context) {
		this.player = player;
		this.context = context;
		initialize();
	}

	/**
	 * Every SqmManager construction installs the shared crash handler again with this context.
	 */
	@SuppressWarnings("deprecation")
	private void initialize() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.install(this.context);
		// This string, "MGPlayerSDK " followed by the player's reported version, is also what
		// RegisterRequest stores as its player field.
		this.playerVersion = "MGPlayerSDK " + this.player.getPlayerVersion(this.context);
		MGLog.d(TAG, "SQM with player: " + this.playerVersion);
		this.registerRequest = new RegisterRequest(this.context,
				this.playerVersion);
		this.registerRequest.setClientVersion("playerdemo1.0.0");
		MGLog.d(TAG, "registerRequest:" + this.registerRequest.toString());
		this.reporter = new SqmReporter(this.player, context);
	}

	public void start() {
		this.reporter.onPlayerStart();
	}

	public void onPrepareAsync() {
		this.reporter.onPrepareAsync();
	}

	public void onStop() {
		this.reporter.onStop();
	}

	public void onPause() {
		this.reporter.onPause();
	}

	public void onRelease() {
		this.reporter.onRelease();
		this.reporter.logReportSent();
	}

	public void onReset() {
		this.reporter.onReset();
	}

	public void onPrepared() {
		this.reporter.onPrepared();
	}

	/**
	 * Play states reach the reporter as event codes without translation.
	 */
	public void setPlayState(int state) {
		this.reporter.onEventCode(state);
	}

	public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
		this.reporter.onVideoSizeChanged(width, height, sarNum, sarDen);
	}

	public void onSeekComplete() {
		this.reporter.onSeekComplete();
	}

	public void handleMessage(Message msg) {
		this.reporter.onInfo(msg);
	}

	public void onComplete() {
		this.reporter.onComplete();
		this.reporter.logReportSent();
	}

	public void onError(int what, int extra) {
		this.reporter.onError(what, extra);
		this.reporter.logReportSent();
	}

	/**
	 * Accepts any key and value; nothing is stored, and the result is always true.
	 */
	public boolean setValue(String key, String value) {
		MGLog.d(TAG, "setValue key:" + key + "value:" + value);
		return true;
	}

	public boolean setValue(String key, int value) {
		MGLog.d(TAG, "setValue key:" + key + "value:" + value);
		return true;
	}
}
