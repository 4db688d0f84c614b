package com.torlalin;

import com.torlalin.macify.DefaultApplication;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class TorlaLinApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        // The preferences item is added and enabled before the view is registered, so it is
        // already live when the frame first appears.
        DefaultApplication application = new DefaultApplication();
        application.addPreferencesMenuItem();
        application.setEnabledPreferencesMenu(true);
        TorlaLinView view = TorlaLinView.getFluctuentLibraryView(this);
        // Registered before show, so application events reach the view from the first frame
        // onward.
        application.addApplicationListener(view);
        show(view);

    }

    /**
     * No additional window configuration is done.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of TorlaLinApp
     */
    public static TorlaLinApp getApplication() {
        return Application.getInstance(TorlaLinApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(TorlaLinApp.class, args);
    }
}
