/*
 * Implements Application by keeping its settings in fields: the about and preferences enabled
 * flags, whether a preferences item was added, the icon image and the listeners. The about item
 * always counts as present. The preferences item is present only after addPreferencesMenuItem. The
 * mouse location and the Mac check read the live system on each call.
 */
package com.torlalin.macify;

import com.google.common.collect.Lists;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * The application menu, dock icon and listeners of the running program. Off a Mac there is no
 * application menu to hand them to, so the flags, listeners and icon are only kept here.
 */
public class DefaultApplication implements Application {

    private boolean aboutMenuEnabled = false;
    private boolean preferencesMenuPresent = false;
    /**
     * Enabling is kept apart from presence, so this flag can be set even while no preferences item
     * exists.
     */
    private boolean preferencesMenuEnabled = false;
    private BufferedImage applicationIconImage = null;
    private final List<ApplicationListener> listeners = Lists.newArrayList();

    public void addApplicationListener(ApplicationListener listener) {
        listeners.add(listener);
    }

    public void addPreferencesMenuItem() {
        preferencesMenuPresent = true;
    }

    public boolean getEnabledAboutMenu() {
        return aboutMenuEnabled;
    }

    public boolean getEnabledPreferencesMenu() {
        return preferencesMenuEnabled;
    }

    public boolean isAboutMenuItemPresent() {
        return true;
    }

    public boolean isPreferencesMenuItemPresent() {
        return preferencesMenuPresent;
    }

    public void setEnabledAboutMenu(boolean enabled) {
        aboutMenuEnabled = enabled;
    }

    public void setEnabledPreferencesMenu(boolean enabled) {
        preferencesMenuEnabled = enabled;
    }

    public Point getMouseLocationOnScreen() {
        return MouseInfo.getPointerInfo().getLocation();
    }

    public void setApplicationIconImage(BufferedImage image) {
        applicationIconImage = image;
    }

    public BufferedImage getApplicationIconImage() {
        return applicationIconImage;
    }

    public boolean isMac() {
        // True for any os.name that starts with "mac" in any case, such as "Mac OS X".
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }
}
