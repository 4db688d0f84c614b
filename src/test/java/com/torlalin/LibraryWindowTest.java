/*
 * Drives the main window end to end against one running program. The tests send mouse and key
 * events and click menu items and buttons on the event dispatch thread, then read the shelf, the
 * right panel, the status label and the database. They run in name order, and each searches for
 * words that only its own stored titles carry. The helpers at the bottom run a search through the
 * search field's type menu, read the status text and shelf titles, send a mouse press and drive
 * the preferences dialog.
 */
package com.torlalin;

import static com.torlalin.LibraryFixture.all;
import static com.torlalin.LibraryFixture.named;
import static com.torlalin.LibraryFixture.onEdt;
import static com.torlalin.LibraryFixture.storeMovie;
import static com.torlalin.LibraryFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torlalin.database.SettingTable;
import com.torlalin.dto.MovieDetails;
import com.torlalin.labels.MediaPanelComponent;
import com.torlalin.labels.MovieTitlePanelComponent;
import com.torlalin.labels.SearchField;
import com.torlalin.util.image.CastPanelComponent;
import com.torlalin.util.image.ImageComponent;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.UIManager;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteGlassLookAndFeel;

/**
 * What the main window does, driven through its own components as a user's clicks reach them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LibraryWindowTest {

    /**
     * Set once by startProgram and shared by all tests. root is the frame's root pane, so named
     * and all search the whole frame.
     */
    private static TorlaLinView view;
    private static Container root;

    /**
     * Runs before any test so that the database and the window exist. Another test class in the
     * same JVM reuses the same program.
     */
    @BeforeClass
    public static void startProgram() throws Exception {
        view = LibraryFixture.launch();
        root = view.getFrame().getRootPane();
    }

    /**
     * Runs last in name order, because "searchShows" sorts before "startCreates". The drop helper
     * flag was captured at launch, and the order box is expected at TITLE because
     * orderByBoxResortsAndShelfMenuClears sets it back.
     */
    @Test
    public void startCreatesTablesAndShowsTheDropHelper() throws Exception {
        List<String> tables = new ArrayList<String>();
        // Derby lists table names in upper case under the APP schema, which is the default for a
        // connection opened without a user. Column 3 of getTables is TABLE_NAME.
        try (Connection conn = DriverManager.getConnection("jdbc:derby:myDatabase");
                ResultSet rs = conn.getMetaData().getTables(null, "APP", null, null)) {
            while (rs.next()) {
                tables.add(rs.getString(3));
            }
        }
        // Uses containsAll rather than equals, so extra tables do not fail the check.
        assertTrue(tables.containsAll(Arrays.asList("MOVIE", "MOVIE_CAST", "CAST_LINK", "MOVIE_GENRE", "GENRE_LINK", "SETTING")));
        assertTrue(UIManager.getLookAndFeel() instanceof SubstanceGraphiteGlassLookAndFeel);
        assertTrue(LibraryFixture.dropHelperShownAtStart);
        assertEquals(1, all(root, SearchField.class).size());
        assertEquals(MovieDetails.OrderBy.TITLE, named(root, "jOrderByComboBox", JComboBox.class).getSelectedItem());
    }

    /**
     * Quokka Island's genre is Western, so the same word searched as GENRE finds nothing. The
     * empty shelf shows that such a search clears the earlier results instead of keeping them.
     */
    @Test
    public void searchShowsTheMatchesWithTheirCount() throws Exception {
        storeMovie("Quokka Island", "1971", "Western", "Ulla Quist", new Date());
        search("quokka", SearchField.SearchType.ALL);
        assertEquals(Arrays.asList("Quokka Island"), shelfTitles());
        assertEquals(" Found 1 movies ", statusText());
        search("quokka", SearchField.SearchType.GENRE);
        assertEquals("No movie found with this genre", statusText());
        assertTrue(shelfTitles().isEmpty());
    }

    @Test
    public void orderByBoxResortsAndShelfMenuClears() throws Exception {
        storeMovie("Arrange Beta", "2001", "Drama", "Abe Arr", new Date());
        storeMovie("Arrange Alpha", "2005", "Drama", "Abe Arr", new Date());
        search("arrange", SearchField.SearchType.TITLE);
        // TITLE order is in effect from start, so Alpha comes before Beta.
        assertEquals(Arrays.asList("Arrange Alpha", "Arrange Beta"), shelfTitles());

        JPanel shelf = named(root, "jShelfPanel", JPanel.class);
        pressOn(shelf, MouseEvent.BUTTON3, 0);
        // The third item of the shelf popup is the arrange submenu. It holds one item per OrderBy
        // value in ordinal order, which is why getItem can be indexed by YEAR.ordinal().
        JMenu arrangeBy = (JMenu) ActionListerHandler.shelfClickPopupMenu.getComponent(2);
        assertEquals(MovieDetails.OrderBy.values().length, arrangeBy.getItemCount());
        onEdt(() -> {
            arrangeBy.getItem(MovieDetails.OrderBy.YEAR.ordinal()).doClick();
            return null;
        });
        // By YEAR, Beta (2001) comes before Alpha (2005). The re-sort may finish after the click
        // returns, so the result is polled.
        waitFor(() -> shelfTitles().equals(Arrays.asList("Arrange Beta", "Arrange Alpha")));

        // The popup is opened by a fresh right-click so that its first item, which empties the
        // shelf, can be clicked.
        pressOn(shelf, MouseEvent.BUTTON3, 0);
        onEdt(() -> {
            ((JMenuItem) ActionListerHandler.shelfClickPopupMenu.getComponent(0)).doClick();
            return null;
        });
        assertTrue(shelfTitles().isEmpty());
        // Puts the order box back to TITLE, which startCreatesTablesAndShowsTheDropHelper expects
        // when it runs later.
        onEdt(() -> {
            view.setOrderByDropDown(MovieDetails.OrderBy.TITLE);
            return null;
        });
    }

    @Test
    public void clickSelectsAndTheRightPanelShowsTheMovie() throws Exception {
        int first = storeMovie("Select One", "1990", "Comedy", "Sel Actor", new Date());
        int second = storeMovie("Select Two", "1991", "Comedy", "Sel Actor", new Date());
        search("select", SearchField.SearchType.TITLE);
        // Posters come in TITLE order, so index 0 is Select One and index 1 is Select Two. The
        // list is taken once, so later presses reach these same components even after the shelf
        // has changed.
        List<ImageComponent> posters = all(named(root, "jShelfPanel", JPanel.class), ImageComponent.class);

        // A plain left press selects only this poster and fills each of the three right-hand
        // panels with exactly one component.
        pressOn(posters.get(0), MouseEvent.BUTTON1, 0);
        assertEquals(Arrays.asList(first), TorlaLinView.getCurrentlySelectedMovieIDs());
        Container right = named(root, "jRightPanel", JPanel.class);
        assertEquals(1, all(named(right, "jMovieSummaryPanel", JPanel.class), MovieTitlePanelComponent.class).size());
        assertEquals(1, all(named(right, "jDetailsPanel", JPanel.class), CastPanelComponent.class).size());
        assertEquals(1, all(named(right, "jFilePanel", JPanel.class), MediaPanelComponent.class).size());

        JPanel shelf = named(root, "jShelfPanel", JPanel.class);
        // The right arrow key on the shelf moves the single selection to the next poster.
        onEdt(() -> {
            shelf.dispatchEvent(new KeyEvent(shelf, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        assertEquals(Arrays.asList(second), TorlaLinView.getCurrentlySelectedMovieIDs());

        // Hiding the right panel empties its file panel. A second click shows the panel again and
        // refills it from the selection.
        JButton toggle = named(root, "jToggleRightPanelButton", JButton.class);
        onEdt(() -> {
            toggle.doClick();
            return null;
        });
        assertFalse(right.isVisible());
        assertTrue(all(named(right, "jFilePanel", JPanel.class), MediaPanelComponent.class).isEmpty());
        onEdt(() -> {
            toggle.doClick();
            return null;
        });
        assertTrue(right.isVisible());
        assertEquals(1, all(named(right, "jFilePanel", JPanel.class), MediaPanelComponent.class).size());

        // Ctrl-press adds to the selection, and the list keeps selection order. Second was
        // selected by the arrow key and first is added now, which gives [second, first].
        pressOn(posters.get(0), MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Arrays.asList(second, first), TorlaLinView.getCurrentlySelectedMovieIDs());

        // The selected movie is no longer on the shelf after another search: the panel opens empty.
        pressOn(posters.get(1), MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
        search("select two", SearchField.SearchType.TITLE);
        // Hides and shows the panel while the selection is off the shelf. Afterwards the button
        // shows > again, its text while the panel is visible.
        onEdt(() -> {
            toggle.doClick();
            toggle.doClick();
            return null;
        });
        assertEquals(">", toggle.getText());
    }

    /**
     * A value of -5 ends up stored as 0, and both getters read 0. Cancel leaves that 0 in place
     * even though the spinner held 9. OK with 3 stores 3.
     */
    @Test
    public void preferencesSaveTheClampedLengthAndCancelDiscards() throws Exception {
        setMinimumLengthInDialog(-5, "jOKButton");
        assertEquals(0, SettingTable.getMinimumVideoLengthValue());
        assertEquals(0, SettingTable.getMinVideoLength());
        setMinimumLengthInDialog(9, "jCancelButton");
        assertEquals(0, SettingTable.getMinimumVideoLengthValue());
        setMinimumLengthInDialog(3, "jOKButton");
        assertEquals(3, SettingTable.getMinVideoLength());
    }

    /**
     * A 1.5 second task run through the application's task service must replace the animation
     * label's idle icon. Once the task is done, the label must show that very icon object again,
     * compared by identity.
     */
    @Test
    public void busyAnimationRunsWhileATaskRuns() throws Exception {
        JLabel animation = named(root, "statusAnimationLabel", JLabel.class);
        Icon idle = animation.getIcon();
        Task<Void, Void> task = new Task<Void, Void>(Application.getInstance()) {

            @Override
            protected Void doInBackground() throws Exception {
                Thread.sleep(1500);
                return null;
            }
        };
        Application.getInstance().getContext().getTaskService().execute(task);
        waitFor(() -> animation.getIcon() != idle);
        assertNotSame(idle, animation.getIcon());
        waitFor(() -> task.isDone() && animation.getIcon() == idle);
        assertSame(idle, animation.getIcon());
    }

    /**
     * invokeLater returns at once, so the test thread goes on to poll for the dialog whatever
     * showPreferencesDialog does while the dialog is open. The spinner value and the button press
     * happen on the event dispatch thread, and the method returns only once no such dialog is
     * showing.
     */
    private static void setMinimumLengthInDialog(int minutes, String button) throws Exception {
        java.awt.EventQueue.invokeLater(() -> view.showPreferencesDialog(false));
        waitFor(() -> preferencesDialog() != null);
        onEdt(() -> {
            named(preferencesDialog(), "jShortVideoMinutesSpinner", JSpinner.class).setValue(minutes);
            named(preferencesDialog(), button, JButton.class).doClick();
            return null;
        });
        waitFor(() -> preferencesDialog() == null);
    }

    /**
     * Searches every window in the JVM. isShowing skips hidden or disposed dialogs, so null means
     * the dialog is closed.
     */
    private static PreferencesDialog preferencesDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof PreferencesDialog && window.isShowing()) {
                return (PreferencesDialog) window;
            }
        }
        return null;
    }

    private static void search(String text, SearchField.SearchType type) throws Exception {
        SearchField field = all(root, SearchField.class).get(0);
        // The press on the field opens the search type popup, whose items follow SearchType's
        // ordinal order.
        pressOn(field, MouseEvent.BUTTON1, 0);
        onEdt(() -> {
            ((JMenuItem) TorlaLinView.searchTypePopupMenu.getComponent(type.ordinal())).doClick();
            // The status label is blanked first, so the wait below sees only the text this search
            // sets.
            view.getStatusMessageLabel().setText("");
            field.setText(text);
            field.postActionEvent();
            return null;
        });
        // "ound" is part of both " Found 1 movies " and "No movie found with this genre", so the
        // wait ends on a hit and on a miss alike.
        waitFor(() -> statusText().contains("ound"));
    }

    private static String statusText() {
        return view.getStatusMessageLabel().getText();
    }

    /**
     * Reads the titles on the event dispatch thread, in shelf order.
     */
    private static List<String> shelfTitles() throws Exception {
        return onEdt(() -> {
            List<String> titles = new ArrayList<String>();
            for (ImageComponent poster : all(named(root, "jShelfPanel", JPanel.class), ImageComponent.class)) {
                titles.add(poster.getMovieDetails().getTitle());
            }
            return titles;
        });
    }

    /**
     * Dispatches one press straight to the component at (5,5) with click count 1. BUTTON3 also
     * sets the popup-trigger flag and the button-3 mask, so popup listeners react. Any other
     * button gets the button-1 mask.
     */
    private static void pressOn(java.awt.Component target, int button, int modifiers) throws Exception {
        onEdt(() -> {
            target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    modifiers | (button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK),
                    5, 5, 1, button == MouseEvent.BUTTON3, button));
            return null;
        });
    }
}
