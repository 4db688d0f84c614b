package com.torlalin.dto;

/**
 * Audio stream properties. The value -1 marks a field as unknown.
 */
public class MovieMediaAudioDetails {

	private int		audioBitRate;
	private String	audioDecoder;
	private int		audioSamplingRate;
	private int		audioChannels;

	public MovieMediaAudioDetails(int audioBitRate, String audioDecoder, int audioSamplingRate, int audioChannels) {
		super();
		this.audioBitRate = audioBitRate;
		this.audioDecoder = audioDecoder;
		this.audioSamplingRate = audioSamplingRate;
		this.audioChannels = audioChannels;
	}

	public int getAudioBitRate() {
		return audioBitRate;
	}

	public int getAudioChannels() {
		return audioChannels;
	}

	public String getAudioDecoder() {
		return audioDecoder;
	}

	/**
	 * -1 means unknown and is returned unchanged. Any other negative value is a rate the SMALLINT
	 * column wrapped, read back as unsigned 16 bits, e.g. -21436 gives 44100.
	 */
	public int getAudioSamplingRate() {
		if (audioSamplingRate == -1)
			return audioSamplingRate;
		else
			return audioSamplingRate & 0xFFFF;
	}

}
