/*
 * A text field that draws a grey placeholder while it is empty. When built with the search type
 * menu, it also draws a small downward arrow in an extra 16-pixel left margin. Pressing the mouse
 * inside that margin builds and shows a popup of every SearchType. Choosing one stores it and
 * repaints, so the placeholder names the choice. getSelectedSearchType gives other code the
 * current choice, which is ALL until the user picks another.
 */
package com.torlalin.labels;

import com.torlalin.TorlaLinView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Search box of the status bar. It shows its placeholder while empty, and a click on the arrow at
 * its left opens the menu of search types. Enter fires the action listeners.
 */
public class SearchField extends JTextField {

    private static final int MENU_ARROW_WIDTH = 16;
    private final String placeholder;
    private SearchType selectedSearchType = SearchType.ALL;

    public SearchField(String placeholder, boolean withSearchTypeMenu) {
        this.placeholder = placeholder;
        setColumns(20);
        if (withSearchTypeMenu) {
            // The extra empty border widens the left inset by MENU_ARROW_WIDTH; paintComponent and
            // the mouse handler both use that inset to find the arrow.
            setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(0, MENU_ARROW_WIDTH, 0, 0)));
            addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent me) {
                    // Any press left of the text area, including the base border, opens the menu.
                    if (me.getX() < getInsets().left) {
                        showSearchTypeMenu();
                    }
                }
            });
        }
    }

    private void showSearchTypeMenu() {
        // A fresh menu is built at each opening and kept in the view's static field, replacing any
        // earlier one.
        TorlaLinView.searchTypePopupMenu = new JPopupMenu();
        for (final SearchType searchType : SearchType.values()) {
            JMenuItem item = new JMenuItem(searchType.toString());
            item.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    selectedSearchType = searchType;
                    repaint();
                }
            });
            TorlaLinView.searchTypePopupMenu.add(item);
        }
        // Shown just below the field, lined up with its left edge.
        TorlaLinView.searchTypePopupMenu.show(this, 0, getHeight());
    }

    public SearchType getSelectedSearchType() {
        return selectedSearchType;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Insets insets = getInsets();
        g.setColor(Color.GRAY);
        // The arrow is drawn only when the left inset has room for it, as it does once the menu
        // margin is added.
        if (insets.left >= MENU_ARROW_WIDTH) {
            int middle = getHeight() / 2;
            // A triangle 8 pixels wide and 5 tall, pointing down: with a left inset of 20 and a
            // height of 24, its corners are (8,10), (16,10) and (12,15).
            g.fillPolygon(new int[]{insets.left - 12, insets.left - 4, insets.left - 8}, new int[]{middle - 2, middle - 2, middle + 3}, 3);
        }
        if (getText().isEmpty()) {
            // With placeholder "Search" and TITLE chosen this shows "Search Title"; ALL shows the
            // placeholder alone.
            String shown = selectedSearchType == SearchType.ALL ? placeholder : placeholder + " " + selectedSearchType;
            g.drawString(shown, insets.left + 2, getBaseline(getWidth(), getHeight()));
        }
    }

    /**
     * What a search looks in. The text representation ends the status message, as in "Found 2
     * movies with this title".
     */
    public enum SearchType {

        ALL("All", "anything"),
        TITLE("Title", "title"),
        CAST("Cast", "cast"),
        GENRE("Genre", "genre"),
        FILE_NAME("File name", "file name"),
        YEAR("Year", "year");

        /**
         * Returned by toString, so both the menu items and the placeholder show this text.
         */
        private final String menuText;
        private final String textRepresentation;

        SearchType(String menuText, String textRepresentation) {
            this.menuText = menuText;
            this.textRepresentation = textRepresentation;
        }

        public String getTextRepresentation() {
            return textRepresentation;
        }

        @Override
        public String toString() {
            return menuText;
        }
    }
}
