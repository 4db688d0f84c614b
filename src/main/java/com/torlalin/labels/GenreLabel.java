/*
 * Transparent label that shows text in a given font; the font is also kept in a field.
 */
package com.torlalin.labels;

import java.awt.Font;

import javax.swing.JLabel;

public class GenreLabel extends JLabel {

	private Font	font	= null;

	public GenreLabel(String text, Font font) {
		super(text);
		setFont(font);
		setOpaque(false);
		this.font = font;
	}

}
