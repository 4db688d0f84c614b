/*
 * Runs one long scenario through a poster's right-click menu. Two copies of a video are imported
 * by one drop, one copy is re-identified through the movie search dialog, and each file and web
 * item is checked by what the desktop handler recorded. A moved file is still played, and a
 * two-poster selection is deleted. Each step depends on the ones before it, so they stay in a
 * single test method.
 */
package com.torlalin;

import static com.torlalin.LibraryFixture.all;
import static com.torlalin.LibraryFixture.onEdt;
import static com.torlalin.LibraryFixture.waitFor;
import static com.torlalin.LibraryFixture.waitForOpened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torlalin.database.MovieTable;
import com.torlalin.dto.MovieDetails;
import com.torlalin.util.image.ImageComponent;
import com.torlalin.util.image.ImageGenerator;
import com.torlalin.util.image.ImageResultComponent;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The right-click menu of a poster, with the stand-in services and a recording desktop handler.
 */
public class PosterMenuTest {

    @Test
    public void posterMenuUpdatesOpensAndDeletes() throws Exception {
        TorlaLinView view = LibraryFixture.launch();
        // The folder is rebuilt each run and handed over as a whole, so both videos arrive in one
        // drop.
        File folder = new File("target/menu");
        FileUtils.deleteDirectory(folder);
        File video = new File(folder, "home_video.avi");
        File other = new File(folder, "other_video.avi");
        FileUtils.copyFile(new File("src/test/resources/videos/holiday_clip.avi"), video);
        FileUtils.copyFile(video, other);
        // Unique content, so no copy left on the disk by another run has the same hash.
        FileUtils.writeStringToFile(video, "home" + System.nanoTime(), "UTF-8", true);
        FileUtils.writeStringToFile(other, "other" + System.nanoTime(), "UTF-8", true);
        // The import runs in the background. Seeing both posters is not enough, so isFinished is
        // awaited as well, and no import is still running when the menu is used.
        DropHandler.fileLookup(new File[]{folder});
        waitFor(() -> poster(view, video) != null && poster(view, other) != null);
        waitFor(DropHandler::isFinished);

        // The item opens a dialog, so click queues it and the test polls for the dialog instead of
        // waiting on the click.
        click(menuItem(poster(view, video), "Update movie details...", 0));
        waitFor(() -> dialog() != null);
        MovieSearchDialog dialog = dialog();
        onEdt(() -> {
            LibraryFixture.named(dialog, "jMovieTitleTextField", JTextField.class).setText("orchard");
            LibraryFixture.named(dialog, "jSearchButton", JButton.class).doClick();
            return null;
        });
        // Searching for orchard must show exactly two results, and a double left press picks
        // Orchard Road. The poster then carries that title, Pia Holm as its first actor and a
        // poster 185 pixels wide, stored under the same file hash.
        waitFor(() -> all(dialog, ImageResultComponent.class).size() == 2);
        for (ImageResultComponent result : all(dialog, ImageResultComponent.class)) {
            if (result.getMovieDetails().getTitle().equals("Orchard Road")) {
                press(result, 0, 2);
            }
        }
        waitFor(() -> poster(view, video).getMovieDetails().getTitle().equals("Orchard Road"));
        MovieDetails updated = poster(view, video).getMovieDetails();
        assertEquals("Pia Holm", updated.getActors().get(0).getName());
        assertEquals(185, ImageGenerator.getImageFromHash(updated.getFileHash()).getWidth());

        // Each item reaches the handler with its own target. For the folder the wait includes the
        // newline the script writes, so a path with more after the folder name does not count.
        click(menuItem(poster(view, video), "Play", 0));
        waitForOpened(video.getCanonicalPath());
        click(menuItem(poster(view, video), "Open containing folder", 0));
        waitForOpened(folder.getCanonicalPath() + "\n");
        click(menuItem(poster(view, video), "View on themoviedb", 0));
        waitForOpened("http://www.themoviedb.org/movie/7004");
        click(menuItem(poster(view, video), "View on IMDB", 0));
        waitForOpened("http://www.imdb.com/title/tt0700404");
        click(menuItem(poster(view, video), "Get Opensubtitles", 0));
        waitForOpened("moviehash-" + updated.getFileHash());

        // After the move, a double press on the poster opens the new path. poster still finds it
        // because it matches only by file name, and the name is unchanged.
        File moved = new File(folder, "moved/home_video.avi");
        FileUtils.moveFile(video, moved);
        press(poster(view, video), 0, 2);
        waitForOpened(moved.getCanonicalPath());

        // A single press selects other, then a Ctrl right-press on video adds it, so the menu
        // offers to delete a selection of 2. Deleting removes both posters and the updated movie's
        // row.
        press(poster(view, other), 0, 1);
        click(menuItem(poster(view, video), "Delete selection (2)", InputEvent.CTRL_DOWN_MASK));
        waitFor(() -> poster(view, other) == null);
        assertNull(MovieTable.getMovieDetailsById(updated.getId()));
        assertNull(poster(view, video));
        assertNull(poster(view, other));
    }

    /**
     * Matches only by file name, ignoring folders, and returns null when no poster has that name.
     */
    private static ImageComponent poster(TorlaLinView view, File video) throws Exception {
        return onEdt(() -> {
            for (ImageComponent poster : all(view.getFrame().getContentPane(), ImageComponent.class)) {
                if (new File(poster.getMovieDetails().getMediaDetails().getFilePath()).getName().equals(video.getName())) {
                    return poster;
                }
            }
            return null;
        });
    }

    /**
     * Opens the popup with a button-3 press marked as popup trigger, then picks the item by its
     * exact text from the shared movie popup. Modifiers such as Ctrl ride along on the press.
     */
    private static JMenuItem menuItem(ImageComponent poster, String text, int modifiers) throws Exception {
        onEdt(() -> {
            poster.dispatchEvent(new MouseEvent(poster, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    modifiers | InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        for (Component item : TorlaLinView.movieClickPopupMenu.getComponents()) {
            if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(text)) {
                return (JMenuItem) item;
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    /**
     * invokeLater returns at once, so an item that opens a dialog or runs long does not hold up
     * the test thread.
     */
    private static void click(JMenuItem item) {
        java.awt.EventQueue.invokeLater(item::doClick);
    }

    /**
     * Left press with the given modifiers. A click count of 2 reaches the listener as a double
     * click.
     */
    private static void press(Component target, int modifiers, int clicks) throws Exception {
        onEdt(() -> {
            target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    modifiers | InputEvent.BUTTON1_DOWN_MASK, 5, 5, clicks, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Returns the showing movie search dialog, or null once it is closed.
     */
    private static MovieSearchDialog dialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof MovieSearchDialog && window.isShowing()) {
                return (MovieSearchDialog) window;
            }
        }
        return null;
    }
}
