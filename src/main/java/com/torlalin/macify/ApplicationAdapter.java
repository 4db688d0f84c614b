/*
 * Empty ApplicationListener implementation; it adds nothing because the listener interface
 * declares no methods.
 */
package com.torlalin.macify;

public class ApplicationAdapter implements ApplicationListener {
}
