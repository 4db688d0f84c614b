/*
 * An empty about dialog class with no content of its own.
 */
package com.torlalin;

import javax.swing.JDialog;

public class TorlaLinAboutBox extends JDialog {
}
