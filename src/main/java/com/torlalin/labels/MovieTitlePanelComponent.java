/*
 * Shows a movie's title, with its year in parentheses when known, as a centred, bold, non-editable
 * text pane sized to the height of the wrapped text. The constructor sets a provisional size so
 * the text wraps to the parent's width less 15 pixels. It then measures where the last character
 * lands with getTextHightAsSeen and fixes the preferred size from that.
 */
package com.torlalin.labels;

import com.torlalin.dto.MovieDetails;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

public class MovieTitlePanelComponent extends JPanel {

	private static final Logger	logger	= Logger.getLogger(MovieTitlePanelComponent.class);

	public MovieTitlePanelComponent(JPanel parent, MovieDetails movieDetails) {
		this.movieDetails = movieDetails;
		String title = movieDetails.getTitle();
		String year = movieDetails.getYear();
		// A year of "-1" is treated as unknown, so "Alien" with "1979" becomes "Alien (1979)", and
		// with "-1" stays "Alien".
		if (year != null && !year.isEmpty() && !year.equals("-1"))
			title = title + " (" + year + ")";
		SimpleAttributeSet sa = new SimpleAttributeSet();
		StyleConstants.setAlignment(sa, StyleConstants.ALIGN_CENTER);
		JTextPane titleTextPane = new JTextPane();
		titleTextPane.setFont(titleTextPane.getFont().deriveFont(titleTextPane.getFont().getStyle() ^ Font.BOLD));

		titleTextPane.setText(title);
		titleTextPane.setEditable(false);
		titleTextPane.getStyledDocument().setParagraphAttributes(0, title.length(), sa, false);
		// The 600-pixel height is only provisional; the width must be set before measuring so the
		// text wraps as it will be shown.
		titleTextPane.setSize(parent.getWidth() - 15, 600);
		int hight = getTextHightAsSeen(titleTextPane);
		textDimension = new Dimension(parent.getWidth() - 15, hight);
		titleTextPane.setPreferredSize(textDimension);
		titleTextPane.setOpaque(false);
		add(titleTextPane);
		repaint();
		revalidate();
	}

	public static int getTextHightAsSeen(JTextComponent txtComp) {
		int textHight = 0;
		try {
			// The y of the last character's box is the top of the last wrapped line, and adding 19
			// leaves room for that line, so a top of 32 gives 51. If measuring throws, the height
			// stays 0.
			int height = txtComp.modelToView(txtComp.getDocument().getEndPosition().getOffset() - 1).y;
			textHight = height + 19;
		} catch (Exception e) {
			logger.warn("Some exception thrown when getting hight of text", e);
		}
		return textHight;
	}

	public MovieDetails getMovieDetails() {
		return movieDetails;
	}

	Dimension		textDimension;
	MovieDetails	movieDetails	= null;

}
