/*
 * Describes one stream: path, type, video and audio properties and a segment address as private
 * strings with plain accessors. It also holds width, height and segment duration as public ints.
 * toString prints only the ten string fields, so the three integers never appear in its output.
 */
package com.ixvevik.player.report;

public class StreamInfo {
	private String path;
	private String type;
	private String videoCodec;
	/**
	 * A free-form string kept apart from videoWidth and videoHeight; setting one does not update
	 * the other.
	 */
	private String videoResolution;
	private String videoFrameRate;
	private String videoBitRate;
	private String audioCodec;
	private String audioChannels;
	private String audioSampleRate;
	private String segmentIp;
	/**
	 * Public ints that stay 0 until a caller sets them; no accessor covers them.
	 */
	public int videoWidth;
	public int videoHeight;
	public int segmentDuration;

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public String getVideoCodec() {
		return videoCodec;
	}

	public String getVideoResolution() {
		return videoResolution;
	}

	public String getVideoFrameRate() {
		return videoFrameRate;
	}

	public String getVideoBitRate() {
		return videoBitRate;
	}

	public String getAudioCodec() {
		return audioCodec;
	}

	public String getAudioChannels() {
		return audioChannels;
	}

	public String getAudioSampleRate() {
		return audioSampleRate;
	}

	public String getSegmentIp() {
		return segmentIp;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVideoCodec(String videoCodec) {
		this.videoCodec = videoCodec;
	}

	public void setVideoResolution(String videoResolution) {
		this.videoResolution = videoResolution;
	}

	public void setVideoFrameRate(String videoFrameRate) {
		this.videoFrameRate = videoFrameRate;
	}

	public void setVideoBitRate(String videoBitRate) {
		this.videoBitRate = videoBitRate;
	}

	public void setAudioCodec(String audioCodec) {
		this.audioCodec = audioCodec;
	}

	public void setAudioChannels(String audioChannels) {
		this.audioChannels = audioChannels;
	}

	public void setAudioSampleRate(String audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	public void setSegmentIp(String segmentIp) {
		this.segmentIp = segmentIp;
	}

	@Override
	public String toString() {
		// Each field goes on its own line after a leading newline, and unset values print as
		// "null".
		return "\nmPath:" + this.path + "\n" + "mType:" + this.type
				+ "\n" + "mVideoCodec:" + this.videoCodec + "\n"
				+ "mVideoResolution:" + this.videoResolution + "\n"
				+ "mVideoFrameRate:" + this.videoFrameRate + "\n"
				+ "mVideoBitRate:" + this.videoBitRate + "\n"
				+ "mAudioCodec:" + this.audioCodec + "\n" + "mAudioChannels:"
				+ this.audioChannels + "\n" + "mAudioSampleRate:"
				+ this.audioSampleRate + "\n" + "mSegmentIp:"
				+ this.segmentIp;
	}
}
