/*
 * Shows a turning busy icon beside the latest task message in one label. The constructor loads
 * fifteen icons and the frame rate from the main view's resource map, then links a task monitor to
 * the label: each "message" property change sets the text and starts the timer, and each timer
 * tick moves to the next icon. Callers place the label from getStatusMessage and can reach the
 * monitor through getTaskMonitor.
 */
package com.torlalin.labels;

import com.torlalin.TorlaLinApp;
import com.torlalin.TorlaLinView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.TaskMonitor;

/**
 * A busy animation with the latest status message, driven the way the main window's status bar
 * is: "message" events set the text, and the icons turn while messages come and the label shows.
 */
public class AnimationIconComponent {

    private final JLabel statusMessage = new JLabel();
    private final Icon[] busyIcons = new Icon[15];
    private final Timer busyIconTimer;
    private final TaskMonitor taskMonitor;
    private int busyIconIndex = 0;

    public AnimationIconComponent() {
        Application application = Application.getInstance(TorlaLinApp.class);
        ResourceMap resourceMap = application.getContext().getResourceMap(TorlaLinView.class);
        for (int i = 0; i < busyIcons.length; i++) {
            // Keys run from StatusBar.busyIcons[0] to StatusBar.busyIcons[14], one for each array
            // slot.
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        statusMessage.setIcon(busyIcons[0]);
        busyIconTimer = new Timer(resourceMap.getInteger("StatusBar.busyAnimationRate"), new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Once the label is off screen the timer stops, though this last tick still
                // advances the icon.
                if (!statusMessage.isShowing()) {
                    busyIconTimer.stop();
                }
                // The index wraps, so after icon 14 the next one is icon 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusMessage.setIcon(busyIcons[busyIconIndex]);
            }
        });
        taskMonitor = new TaskMonitor(application.getContext());
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("message".equals(evt.getPropertyName())) {
                    String text = (String) evt.getNewValue();
                    statusMessage.setText((text == null) ? "" : text);
                    // Each message starts the animation if it is stopped; the tick handler stops
                    // it again once the label is hidden.
                    busyIconTimer.start();
                }
            }
        });
    }

    public JLabel getStatusMessage() {
        return statusMessage;
    }

    public TaskMonitor getTaskMonitor() {
        return taskMonitor;
    }
}
