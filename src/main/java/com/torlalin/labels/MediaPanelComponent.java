/*
 * Builds a read-only panel listing one movie's technical media data. The constructor reads every
 * value from MovieMediaDetails and its audio details up front. It then stacks a wrapped, bold
 * file-name area above a two-column GroupLayout grid of bold titles and their values. Numeric
 * values equal to -1 are shown as "unknown". The component keeps the MovieDetails it was built
 * from, so callers can tell which movie it shows.
 */
package com.torlalin.labels;

import com.torlalin.dto.MovieDetails;
import com.torlalin.dto.MovieMediaDetails;

import java.awt.Font;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.VerticalLayout;

public class MediaPanelComponent extends JPanel {

	private static final Logger	logger	= Logger.getLogger(MediaPanelComponent.class);

	/**
	 * Needs non-null media details, audio details and audio decoder text, since all three are
	 * dereferenced here. parent is used only to repaint it once the panel is built.
	 */
	public MediaPanelComponent(JPanel parent, MovieDetails movieDetails) {
		this.movieDetails = movieDetails;
		VerticalLayout verticalLayout = new VerticalLayout();
		setLayout(verticalLayout);

		JPanel detailsPanel = new JPanel();

		GroupLayout groupLayout = new GroupLayout(detailsPanel);
		detailsPanel.setLayout(groupLayout);
		groupLayout.setAutoCreateGaps(true);
		groupLayout.setAutoCreateContainerGaps(true);

		MovieMediaDetails videoDetails = movieDetails.getMediaDetails();

		int duration = videoDetails.getDuration();
		int videoBitRate = videoDetails.getBitrate();
		String videoDecoder = videoDetails.getDecoder();
		float videoFrameRate = videoDetails.getFrameRate();
		int videoHeight = videoDetails.getMediaHeight();
		int videoWidth = videoDetails.getMediaWidth();
		String audioDecoder = videoDetails.getAudioDetails().getAudioDecoder();
		int audioSampleRate = videoDetails.getAudioDetails().getAudioSamplingRate();
		int audioChannelCount = videoDetails.getAudioDetails().getAudioChannels();
		int audioBitRate = videoDetails.getAudioDetails().getAudioBitRate();

		String filePath = videoDetails.getFilePath();
		// Falls back to the full path if the File step throws; for example, new File(null) throws
		// NullPointerException, which the catch turns into a warning.
		String fileName = filePath;
		try {
			File theFile = new File(videoDetails.getFilePath());
			fileName = theFile.getName();
		} catch (Exception e) {
			logger.warn("Could not read the file name");
		}

		JPanel fileNamePanel = new JPanel();
		// A non-editable text area is used instead of a label so that a long name wraps at word
		// boundaries within 18 columns; hovering over it shows the full path.
		JTextArea fileNameLabel = new JTextArea(fileName);
		
		fileNameLabel.setColumns(18);
		fileNameLabel.setToolTipText(filePath);
		fileNameLabel.setAlignmentX(LEFT_ALIGNMENT);
		fileNameLabel.setOpaque(false);
		fileNameLabel.setLineWrap(true);
		fileNameLabel.setWrapStyleWord(true);
		fileNameLabel.setEditable(false);
		setBold(fileNameLabel);
		fileNamePanel.add(fileNameLabel);
		add(fileNamePanel);
		add(detailsPanel);

		JLabel durationTitle = new JLabel("Duration:");
		// Each value uses -1 as the unknown marker: a duration of 95 shows "95 minutes", and -1
		// shows "unknown".
		JLabel durationContent = new JLabel(duration == -1 ? "unknown" : (duration + " minutes"));

		JLabel videoBitRateTitle = new JLabel("Bit Rate:");
		JLabel videoBitRateContent = new JLabel(videoBitRate == -1 ? "unknown" : (videoBitRate + " KB/sec"));

		JLabel videoDecoderTitle = new JLabel("Codec:");
		// The codec text is shown as given, with no unknown fallback.
		JLabel videoDecoderContent = new JLabel(videoDecoder);

		JLabel videoFrameRateTitle = new JLabel("Frame Rate:");
		// frameRate is a float, and the int -1 widens to -1.0 for the comparison; 23.976 shows as
		// "23.976 frame/sec".
		JLabel videoFrameRateContent = new JLabel(videoFrameRate == -1 ? "unknown" : (videoFrameRate + " frame/sec"));

		JLabel videoResolutionTitle = new JLabel("Resolution:");
		// Only the height is tested, and the text puts width first, for example 1280x720.
		JLabel videoResolutionContent = new JLabel(videoHeight == -1 ? "unknown" : (videoWidth + "x" + videoHeight));

		JLabel audioDecoderTitle = new JLabel("Audio Codec:");
		// An empty decoder string counts as unknown.
		JLabel audioDecoderContent = new JLabel(audioDecoder.isEmpty() ? "unknown" : audioDecoder);

		JLabel audioSampleRateTitle = new JLabel("Audio Sampling:");
		JLabel audioSampleRateContent = new JLabel(audioSampleRate == -1 ? "unknown" : (audioSampleRate + " Hz"));

		JLabel audioBitRateTitle = new JLabel("Audio Bitrate:");
		JLabel audioBitRateContent = new JLabel(audioBitRate == -1 ? "unknown" : (audioBitRate + "kb/sec"));

		JLabel audioChannelCountTitle = new JLabel("Audio Channel:");
		JLabel audioChannelCountContent = new JLabel(audioChannelCount == -1 ? "unknown" : (audioChannelCount + ""));

		setBold(audioBitRateTitle);
		setBold(audioChannelCountTitle);
		setBold(audioSampleRateTitle);
		setBold(audioDecoderTitle);
		setBold(durationTitle);
		setBold(videoDecoderTitle);
		setBold(videoBitRateTitle);
		setBold(videoFrameRateTitle);
		setBold(videoResolutionTitle);

		// Horizontally the grid is two parallel columns placed in sequence: titles right-aligned
		// so their colons line up, and values left-aligned right after them.
		GroupLayout.SequentialGroup hGroup = groupLayout.createSequentialGroup();

		GroupLayout.ParallelGroup hParallelGroupForTitle = groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
		hParallelGroupForTitle.addComponent(durationTitle);
		hParallelGroupForTitle.addComponent(videoDecoderTitle);
		hParallelGroupForTitle.addComponent(videoBitRateTitle);
		hParallelGroupForTitle.addComponent(videoFrameRateTitle);
		hParallelGroupForTitle.addComponent(videoResolutionTitle);
		hParallelGroupForTitle.addComponent(audioDecoderTitle);
		hParallelGroupForTitle.addComponent(audioBitRateTitle);
		hParallelGroupForTitle.addComponent(audioChannelCountTitle);
		hParallelGroupForTitle.addComponent(audioSampleRateTitle);

		hGroup.addGroup(hParallelGroupForTitle);

		GroupLayout.ParallelGroup hParallelGroupForContent = groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
		hParallelGroupForContent.addComponent(durationContent);
		hParallelGroupForContent.addComponent(videoDecoderContent);
		hParallelGroupForContent.addComponent(videoBitRateContent);
		hParallelGroupForContent.addComponent(videoFrameRateContent);
		hParallelGroupForContent.addComponent(videoResolutionContent);
		hParallelGroupForContent.addComponent(audioDecoderContent);
		hParallelGroupForContent.addComponent(audioBitRateContent);
		hParallelGroupForContent.addComponent(audioChannelCountContent);
		hParallelGroupForContent.addComponent(audioSampleRateContent);

		hGroup.addGroup(hParallelGroupForContent);

		groupLayout.setHorizontalGroup(hGroup);

		// Vertically, each title and value pair shares one row, and the rows stack in this order.
		// GroupLayout needs every component placed in both the horizontal and the vertical groups,
		// so adding a row means adding both its labels to each.
		GroupLayout.SequentialGroup vGroup = groupLayout.createSequentialGroup();

		GroupLayout.ParallelGroup vParallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
		vParallelGroup.addComponent(durationTitle);
		vParallelGroup.addComponent(durationContent);
		vGroup.addGroup(vParallelGroup);

		vParallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
		vParallelGroup.addComponent(videoDecoderTitle);
		vParallelGroup.addComponent(videoDecoderContent);
		vGroup.addGroup(vParallelGroup);

		vParallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
		vParallelGroup.addComponent(videoBitRateTitle);
		vParallelGroup.addComponent(videoBitRateContent);
		vGroup.addGroup(vParallelGroup);

		vParallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
		vParallelGroup.addComponent(videoFrameRateTitle);
		vParallelGroup.addComponent(videoFrameRateContent);
		vGroup.addGroup(vParallelGroup);

		vParallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
		vParallelGroup.addComponent(videoResolutionTitle);
		vParallelGroup.addComponent(videoResolutionContent);
		vGroup.addGroup(vParallelGroup);

		vParallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
		vParallelGroup.addComponent(audioDecoderTitle);
		vParallelGroup.addComponent(audioDecoderContent);
		vGroup.addGroup(vParallelGroup);

		vParallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
		vParallelGroup.addComponent(audioBitRateTitle);
		vParallelGroup.addComponent(audioBitRateContent);
		vGroup.addGroup(vParallelGroup);

		vParallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
		vParallelGroup.addComponent(audioChannelCountTitle);
		vParallelGroup.addComponent(audioChannelCountContent);
		vGroup.addGroup(vParallelGroup);

		vParallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
		vParallelGroup.addComponent(audioSampleRateTitle);
		vParallelGroup.addComponent(audioSampleRateContent);
		vGroup.addGroup(vParallelGroup);

		groupLayout.setVerticalGroup(vGroup);

		// Revalidating makes the layout run over the new children, and repainting the parent
		// refreshes the area this panel is shown in.
		repaint();
		revalidate();
		parent.repaint();
	}

	private static void setBold(JComponent label) {
		// XOR toggles bold rather than setting it: a plain font (style 0) becomes BOLD (1), while
		// an already bold font would lose its bold.
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() ^ Font.BOLD));
	}

	public MovieDetails getMovieDetails() {
		return movieDetails;
	}

	/**
	 * Declared last, but its null initializer runs before the constructor body, so the value
	 * assigned in the constructor stays.
	 */
	MovieDetails	movieDetails	= null;

}
