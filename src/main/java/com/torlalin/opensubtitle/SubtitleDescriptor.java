package com.torlalin.opensubtitle;

/**
 * Read-only view of a subtitle exposing its name, language name and type, all as strings.
 */
public interface SubtitleDescriptor {
  public String getName();

  public String getLanguageName();

  public String getType();
}
