/*
 * Attaches mouse and keyboard handling to the shelf panel whose children are ImageComponent movie
 * thumbnails. A right-press builds a fresh popup menu offering Clear and an Arrange By submenu
 * with one entry per MovieDetails.OrderBy value, and each entry hands its action to the
 * TorlaLinView singleton; presses are ignored until that view reports it has finished loading. The
 * arrow keys move from the movie whose id is last in a caller-supplied selection list: left and
 * right step one child index, while up and down scan outward for the nearest earlier or later
 * child that overlaps horizontally. Each move flips and summarises the target thumbnail, scrolls
 * it into view and queues repaints of both the old and new thumbnails.
 */
package com.torlalin;

import com.torlalin.dto.MovieDetails;
import com.torlalin.util.image.ImageComponent;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ActionListerHandler {

    private static final Logger logger = Logger.getLogger(ActionListerHandler.class);

    /**
     * Holds the popup built by the most recent right-press; null until the first one, and replaced
     * by a new menu on every right-press after that.
     */
    public static JPopupMenu shelfClickPopupMenu = null;

    /**
     * Registers a listener on the panel in which only mousePressed does anything; the other four
     * callbacks are empty.
     */
    public static void addShelfPopupMenu(JComponent jShelfPanel) {
        jShelfPanel.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent ev) {
            }

            @Override
            public void mousePressed(MouseEvent me) {

                // This guard comes first, so while loading is unfinished even right-presses open
                // no menu.
                if(!TorlaLinView.isFinishedLoading()){
                    logger.info("Preventing from mouse action as not finished loading yet");
                    return;
                }

                // isPopupTrigger reports the platform's own popup gesture for this event, and the
                // extra right-button check lets any right-press open the menu on a press as well.
                if (me.isPopupTrigger() || SwingUtilities.isRightMouseButton(me)) {

                    // A new menu is built on every press, so its items always reflect the current
                    // OrderBy constants and the old menu is simply dropped.
                    shelfClickPopupMenu = new JPopupMenu("menu");

                    JMenuItem backItem = new JMenuItem("Back");
                    backItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                throw new IOException();
                            } catch (IOException io) {
                                logger.warn("Could not open the file using desktop api", io);
                            }
                        }
                    });

                    JMenuItem forwardItem = new JMenuItem("Forward");
                    forwardItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {

                                throw new IOException();

                            } catch (IOException io) {
                                logger.warn("Could not open the file using desktop api", io);
                            }
                        }
                    });
                    forwardItem.setEnabled(false);

                    JMenu arrangeByMenu = new JMenu("Arrange By");

                    List<JMenuItem> orderByItems = new ArrayList<>();

                    // values() yields the constants in declaration order, so the submenu lists
                    // them in that order, each labelled with its toString.
                    for (final MovieDetails.OrderBy orderBy : MovieDetails.OrderBy.values()) {
                        // The loop variable is final, so each listener captures its own constant
                        // rather than the last one.
                        final JMenuItem byItem = new JMenuItem(orderBy.toString());
                        byItem.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                //force a re-order
                                TorlaLinView.getViewInstance().setOrderByDropDown(orderBy);
                            }
                        });
                        orderByItems.add(byItem);
                    }

                    JMenuItem clearItem = new JMenuItem("Clear");
                    clearItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            TorlaLinView.getViewInstance().cleanShelf();
                        }
                    });
                    // The finished menu reads top to bottom: Clear, a separator, then the Arrange
                    // By submenu.
                    shelfClickPopupMenu.add(clearItem);
                    shelfClickPopupMenu.addSeparator();

                    for(JMenuItem item : orderByItems){
                        arrangeByMenu.add(item);
                    }

                    shelfClickPopupMenu.add(arrangeByMenu);

                    // Coordinates are relative to the component that received the press, so the
                    // menu opens at the pointer.
                    shelfClickPopupMenu.show(me.getComponent(), me.getX(), me.getY());

                } else if (me.getClickCount() == 2 && !TorlaLinView.isMultiSelectionKeyHeld(me)) {


                } else if (me.getClickCount() == 1) {
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
    }

    /**
     * The selection list is held by reference, so each key press sees the caller's current
     * contents; its last element is treated as the current movie. This class only reads that list.
     */
    public static void addKeyListersToShelf(final JComponent jShelfPanel, final List<Integer> currentlySelectedMovieID) {
        //need to make focusable for key presses to work
        jShelfPanel.setFocusable(true);
        // Handle key event.
        jShelfPanel.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {

                logger.info("Received key event");

                // With no selection the arrow keys do nothing, and returning here also keeps
                // get(size() - 1) from being called with index -1.
                if (currentlySelectedMovieID.isEmpty()) {
                    return;
                }

                // The four key branches are separate if statements, but a single key code can
                // match at most one of them.
                if (e.getKeyCode() == java.awt.event.KeyEvent.VK_RIGHT || e.getKeyCode() == java.awt.event.KeyEvent.VK_KP_RIGHT) {

                    // If no child has the selected id, selectedIndex stays 0, so movement starts
                    // from the first child; for example, right then moves to index 1.
                    int selectedIndex = 0;
                    int componentIndex = 0;
                    Integer selectedMovieID = currentlySelectedMovieID.get(currentlySelectedMovieID.size() -1 );

                    // componentIndex counts every child, not only ImageComponents, so it is a real
                    // index for getComponent.
                    for (Component comp : jShelfPanel.getComponents()) {
                        if (comp instanceof ImageComponent) {
                            if (((ImageComponent) comp).getMovieDetails().getId() == selectedMovieID) {
                                selectedIndex = componentIndex;
                                break;
                            }
                        }
                        componentIndex++;
                    }

                    // Worked case: with 5 children and the selection at index 4, properIndex is 5,
                    // which fails the bound check, so pressing right at the end does nothing.
                    int properIndex = selectedIndex + 1;

                    if (properIndex < jShelfPanel.getComponentCount()) {
                        // Both casts require the children at these indices to be ImageComponents;
                        // any other child type throws ClassCastException here.
                        final ImageComponent imageComponent = (ImageComponent) jShelfPanel.getComponent(properIndex);
                        final ImageComponent previousComponent = (ImageComponent) jShelfPanel.getComponent(selectedIndex);

                        boolean noSelectionYet = TorlaLinView.getCurrentlySelectedMovieIDs().isEmpty();
                        // Since && binds tighter than ||, this means Cmd on macOS or Ctrl
                        // elsewhere, and in both cases only while the view already has a
                        // selection.
                        boolean multiSelect = TorlaLinView.MAC_OS && e.isMetaDown()  && !noSelectionYet || !TorlaLinView.MAC_OS && e.isControlDown() && !noSelectionYet;
                        imageComponent.flip(multiSelect);
                        imageComponent.showSummary();
                        // The target area is built from the thumbnail's position and preferred
                        // size, and scrollRectToVisible asks any enclosing scroll pane to bring
                        // that area into view.
                        Rectangle rect = new Rectangle(imageComponent.getX(), imageComponent.getY(),
                                (int) imageComponent.getPreferredSize().getWidth(), (int) imageComponent.getPreferredSize().getHeight());
                        jShelfPanel.scrollRectToVisible(rect);

                        // Both repaints run later on the event queue, after this key event
                        // finishes, so the old and new thumbnails redraw together.
                        SwingUtilities.invokeLater(new Runnable(){

                            @Override
                            public void run() {
                                previousComponent.repaint();
                                imageComponent.repaint();
                            }
                        });
                    }
                }

                // Mirrors the right-arrow case, except that the Cmd or Ctrl key alone decides
                // multiSelect, without checking for an existing selection.
                if (e.getKeyCode() == java.awt.event.KeyEvent.VK_LEFT || e.getKeyCode() == java.awt.event.KeyEvent.VK_KP_LEFT) {

                    int selectedIndex = 0;
                    int componentIndex = 0;
                    Integer selectedMovieID = currentlySelectedMovieID.get(currentlySelectedMovieID.size() -1 );

                    for (Component comp : jShelfPanel.getComponents()) {
                        if (comp instanceof ImageComponent) {
                            if (((ImageComponent) comp).getMovieDetails().getId() == selectedMovieID) {
                                selectedIndex = componentIndex;
                                break;
                            }
                        }
                        componentIndex++;
                    }

                    int properIndex = selectedIndex - 1;

                    // At index 0 properIndex is -1, so pressing left at the start does nothing.
                    if (properIndex >= 0) {
                        final ImageComponent imageComponent = (ImageComponent) jShelfPanel.getComponent(properIndex);
                        final ImageComponent previousComponent = (ImageComponent) jShelfPanel.getComponent(selectedIndex);

                        boolean multiSelect = TorlaLinView.MAC_OS && e.isMetaDown() || !TorlaLinView.MAC_OS && e.isControlDown();
                        imageComponent.flip(multiSelect);
                        imageComponent.showSummary();

                        Rectangle rect = new Rectangle(imageComponent.getX(), imageComponent.getY(),
                                (int) imageComponent.getPreferredSize().getWidth(), (int) imageComponent.getPreferredSize().getHeight());

                        jShelfPanel.scrollRectToVisible(rect);

                        SwingUtilities.invokeLater(new Runnable(){
                            @Override
                            public void run() {
                                previousComponent.repaint();
                                imageComponent.repaint();
                            }
                        });
                    }
                }
                // Moves up by scanning backwards from the current child for the nearest earlier
                // one that isVerticallyAligned accepts, which is taken to be the thumbnail in the
                // row above.
                if (e.getKeyCode() == java.awt.event.KeyEvent.VK_UP || e.getKeyCode() == java.awt.event.KeyEvent.VK_KP_UP) {

                    int selectedIndex = 0;
                    int componentIndex = 0;
                    Integer selectedMovieID = currentlySelectedMovieID.get(currentlySelectedMovieID.size() -1 );

                    for (Component comp : jShelfPanel.getComponents()) {
                        if (comp instanceof ImageComponent) {
                            if (((ImageComponent) comp).getMovieDetails().getId() == selectedMovieID) {
                                selectedIndex = componentIndex;
                                break;
                            }
                        }
                        componentIndex++;
                    }

                    // The current thumbnail is both the alignment reference and the component
                    // repainted afterwards; it is captured below as effectively final.
                    ImageComponent previousComponent = (ImageComponent) jShelfPanel.getComponent(selectedIndex);

                    boolean found = false;
                    int properIndex = selectedIndex - 1;

                    // The loop ends either on the first aligned child or with properIndex at -1
                    // when none of the earlier children line up.
                    while (!found && properIndex >= 0) {
                        ImageComponent compAttempt = (ImageComponent) jShelfPanel.getComponent(properIndex);

                        if(isVerticallyAligned(previousComponent, compAttempt)){
                            found = true;
                        }else{
                            properIndex--;
                        }

                    }

                    // A value of -1 means nothing lies above in the same column, so the key is
                    // ignored.
                    if (properIndex >= 0) {
                        final ImageComponent imageComponent = (ImageComponent) jShelfPanel.getComponent(properIndex);

                        imageComponent.showSummary();

                        Rectangle rect = new Rectangle(imageComponent.getX(), imageComponent.getY(),
                                (int) imageComponent.getPreferredSize().getWidth(),
                                (int) imageComponent.getPreferredSize().getHeight());
                        jShelfPanel.scrollRectToVisible(rect);

                        boolean multiSelect = TorlaLinView.MAC_OS && e.isMetaDown()  || !TorlaLinView.MAC_OS && e.isControlDown();
                        imageComponent.flip(multiSelect);

                        SwingUtilities.invokeLater(new Runnable(){
                            @Override
                            public void run() {
                                previousComponent.repaint();
                                imageComponent.repaint();
                            }
                        });
                    }
                }

                // Moves down in the same way as up, scanning forward to the last child for the
                // nearest later aligned thumbnail.
                if (e.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN || e.getKeyCode() == java.awt.event.KeyEvent.VK_KP_DOWN) {

                    int selectedIndex = 0;
                    int componentIndex = 0;
                    Integer selectedMovieID = currentlySelectedMovieID.get(currentlySelectedMovieID.size() -1 );

                    for (Component comp : jShelfPanel.getComponents()) {
                        if (comp instanceof ImageComponent) {
                            if (((ImageComponent) comp).getMovieDetails().getId() == selectedMovieID) {
                                selectedIndex = componentIndex;
                                break;
                            }
                        }
                        componentIndex++;
                    }
                    ImageComponent previousComponent = (ImageComponent) jShelfPanel.getComponent(selectedIndex);

                    boolean found = false;
                    int properIndex = selectedIndex + 1;

                    while (!found && properIndex < jShelfPanel.getComponentCount()) {
                        ImageComponent compAttempt = (ImageComponent) jShelfPanel.getComponent(properIndex);

                        if(isVerticallyAligned(previousComponent, compAttempt)){
                            found = true;
                        }else{
                            properIndex++;
                        }

                    }

                    // If properIndex reached the component count, no later child is aligned and
                    // nothing happens.
                    if (properIndex < jShelfPanel.getComponentCount()) {
                        final ImageComponent imageComponent = (ImageComponent) jShelfPanel.getComponent(properIndex);

                        boolean multiSelect = TorlaLinView.MAC_OS && e.isMetaDown()  || !TorlaLinView.MAC_OS && e.isControlDown();
                        imageComponent.flip(multiSelect);

                        imageComponent.showSummary();

                        Rectangle rect = new Rectangle(imageComponent.getX(), imageComponent.getY(),
                                (int) imageComponent.getPreferredSize().getWidth(),
                                (int) imageComponent.getPreferredSize().getHeight());
                        jShelfPanel.scrollRectToVisible(rect);


                        SwingUtilities.invokeLater(new Runnable(){

                            @Override
                            public void run() {
                                previousComponent.repaint();
                                imageComponent.repaint();
                            }
                        });
                    }




                }

            }
        });
    }

    /**
     * Checks whether a point 20 pixels right of the previous thumbnail's left edge lies strictly
     * inside the other thumbnail's horizontal span. For example, previous x=100 gives 120; a
     * thumbnail with x=100 and width 100 passes because 100 < 120 < 200, while one at x=200 fails.
     * Y is ignored, so callers depend on scanning outward from the nearest index to find the
     * adjacent row.
     */
    private static boolean isVerticallyAligned(ImageComponent previous, ImageComponent otherComponent) {
        return previous.getLocation().getX() + 20 >  otherComponent.getLocation().getX() && previous.getLocation().getX() + 20 < otherComponent.getLocation().getX() + otherComponent.getWidth();
    }
}
