package com.torlalin.macify;

/**
 * Marker interface with no methods; ApplicationAdapter is its only shown implementation.
 */
public interface ApplicationListener {
}
