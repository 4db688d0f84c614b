/*
 * Platform integration contract covering the About and Preferences menu items (presence and
 * enabled state), the mouse location on screen, the application icon image, and whether the host
 * is a Mac.
 */
package com.torlalin.macify;

import java.awt.Point;
import java.awt.image.BufferedImage;

public interface Application {
    public boolean getEnabledAboutMenu();
    public boolean getEnabledPreferencesMenu();
    public boolean isAboutMenuItemPresent();
    public boolean isPreferencesMenuItemPresent();
    public void setEnabledAboutMenu(boolean enabled);
    public void setEnabledPreferencesMenu(boolean enabled);
    public java.awt.Point getMouseLocationOnScreen();
    public void setApplicationIconImage(java.awt.image.BufferedImage image);
    public java.awt.image.BufferedImage getApplicationIconImage();
    public boolean isMac();
}
