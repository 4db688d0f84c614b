/*
 * Holds the video properties of one movie file together with its audio details; the constructor
 * sets them once and nothing changes them afterwards. MediaPanelComponent treats -1 in the numeric
 * fields as unknown.
 */
package com.torlalin.dto;

public class MovieMediaDetails {

	private MovieMediaAudioDetails	audioDetails;
	private int						mediaHeight;
	private int						mediaWidth;
	private int						duration;
	private int						bitrate;
	private String					decoder;
	private float					frameRate;
	private String					filePath;

	/**
	 * The parameter order differs from the field order: height comes before width, and duration
	 * after frame rate. Since these are plain ints, a call with swapped arguments still compiles.
	 */
	public MovieMediaDetails(String filePath, int mediaHeight, int mediaWidth, int bitrate, String decoder, float frameRate, int duration,
			MovieMediaAudioDetails audioDetails) {
		super();
		this.mediaHeight = mediaHeight;
		this.mediaWidth = mediaWidth;
		this.bitrate = bitrate;
		this.decoder = decoder;
		this.frameRate = frameRate;
		this.duration = duration;
		this.audioDetails = audioDetails;
		this.filePath = filePath;
	}

	public MovieMediaAudioDetails getAudioDetails() {
		return audioDetails;
	}

	public int getBitrate() {
		return bitrate;
	}

	public String getDecoder() {
		return decoder;
	}

	public int getDuration() {
		return duration;
	}

	public float getFrameRate() {
		return frameRate;
	}

	public int getMediaHeight() {
		return mediaHeight;
	}

	public int getMediaWidth() {
		return mediaWidth;
	}

	public String getFilePath() {
		return filePath;
	}

}
