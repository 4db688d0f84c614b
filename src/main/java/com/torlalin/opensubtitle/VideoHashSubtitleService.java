package com.torlalin.opensubtitle;

import java.net.URI;

import javax.swing.Icon;

/**
 * Interface for subtitle providers.
 */
public interface VideoHashSubtitleService {
  /**
   * Same three members as SubtitleProvider: a display name, a URI link and a Swing icon.
   */
  public String getName();
  public URI getLink();
  public Icon getIcon();
}
