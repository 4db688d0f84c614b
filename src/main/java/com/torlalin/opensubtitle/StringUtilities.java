package com.torlalin.opensubtitle;

/**
 * Holder class that cannot be instantiated: its private constructor throws, even when called by
 * reflection.
 */
public final class StringUtilities {

  private StringUtilities() {
    throw new UnsupportedOperationException();
  }
}
