/*
 * Keeps one shared, transparent panel of stacked, coloured message labels in the popup layer of
 * the main window. The three add methods differ only in background colour. Each one logs the
 * message on the calling thread. Then, on the event thread, it adds a label, places the panel, and
 * starts a one-shot timer that removes that label five seconds later and places the panel again.
 * getNotificationPanel creates the single instance on its first call.
 */
package com.torlalin.labels;

import com.torlalin.TorlaLinView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.VerticalLayout;

/**
 * Messages shown for a few seconds in the top right corner of the main window. Callers may be on
 * any thread; the Swing work is handed to the event thread.
 */
public class NotificationPanel extends JPanel {

    private static final Logger logger = Logger.getLogger(NotificationPanel.class);
    private static final int SHOWN_MILLIS = 5000;
    /**
     * Created lazily by getNotificationPanel, which is synchronized so that two threads asking
     * first get the same panel.
     */
    private static NotificationPanel theInstance = null;

    private NotificationPanel() {
        setLayout(new VerticalLayout(5));
        setOpaque(false);
    }

    public static synchronized NotificationPanel getNotificationPanel() {
        if (theInstance == null) {
            theInstance = new NotificationPanel();
        }
        return theInstance;
    }

    public void addErrorMessage(String title, String message) {
        addMessage(title, message, new Color(170, 30, 30));
    }

    public void addWarningMessage(String title, String message) {
        addMessage(title, message, new Color(180, 120, 0));
    }

    public void addInfoMessage(String title, String message) {
        addMessage(title, message, new Color(40, 80, 150));
    }

    private void addMessage(final String title, final String message, final Color color) {
        // The log line is written on the calling thread, before the label exists.
        logger.info(title + ": " + message);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                final JLabel label = new JLabel("<html><b>" + title + "</b><br>" + message + "</html>");
                label.setOpaque(true);
                label.setBackground(color);
                label.setForeground(Color.WHITE);
                label.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
                add(label);
                showInMainWindow();
                Timer timer = new Timer(SHOWN_MILLIS, new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        remove(label);
                        showInMainWindow();
                    }
                });
                // One-shot, so each label is removed once, SHOWN_MILLIS after it was added,
                // whatever other labels come and go.
                timer.setRepeats(false);
                timer.start();
            }
        });
    }

    private void showInMainWindow() {
        JLayeredPane layeredPane = TorlaLinView.getViewInstance().getRootPane().getLayeredPane();
        // The panel joins the layered pane only on first use; later calls just resize and move it.
        if (getParent() != layeredPane) {
            layeredPane.add(this, JLayeredPane.POPUP_LAYER);
        }
        Dimension size = getPreferredSize();
        // Right edge and top both sit 20 pixels in from the pane: with a 1000-pixel pane and a
        // 300-pixel panel, x is 1000 - 300 - 20 = 680.
        setBounds(layeredPane.getWidth() - size.width - 20, 20, size.width, size.height);
        // The bounds are set by hand here instead of by a layout manager, so layout and painting
        // are requested after every add or remove.
        revalidate();
        repaint();
    }
}
