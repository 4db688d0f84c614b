package com.torlalin.opensubtitle;

import java.net.URI;

import javax.swing.Icon;

/**
 * Interface for subtitle providers.
 */
public interface SubtitleProvider {
	/**
	 * Provider identity used for display: a name, a link as a URI, and a Swing icon.
	 */
	public String getName();
	public URI getLink();
	public Icon getIcon();
}
