/*
 * Brings up the whole program for the tests in one JVM and gives them helpers to reach into its
 * Swing tree. On its first call, launch clears the Derby database folder, runs a start script,
 * installs a desktop handler that records every opened target to a file, launches the application,
 * waits for its frame and notes whether the shelf first showed an icon. storeMovie writes a movie
 * with one genre, one cast member and blank images through the same table and image classes the
 * program uses. onEdt runs work on the event dispatch thread, waitFor polls a condition there, and
 * named and all search a component tree depth first.
 */
package com.torlalin;

import static org.junit.Assert.assertEquals;

import com.torlalin.database.CastLinkTable;
import com.torlalin.database.CastTable;
import com.torlalin.database.GenreTable;
import com.torlalin.database.MovieTable;
import com.torlalin.dto.CastDetails;
import com.torlalin.dto.MovieDetails;
import com.torlalin.dto.MovieMediaAudioDetails;
import com.torlalin.dto.MovieMediaDetails;
import com.torlalin.util.image.ImageGenerator;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.jdesktop.application.Application;

/**
 * Starts the program once per test JVM (one per test class) on a new database, and stores movies
 * the way import does.
 */
public class LibraryFixture {

    /**
     * Log that the desktop handler appends each opened target to, one per line. waitForOpened
     * reads it, and installDesktopHandler deletes it so each JVM starts with an empty record.
     */
    private static final File OPENED = new File("target/desktop/opened.txt");
    /**
     * Set by the first launch call. Later calls from other test classes in the same JVM skip the
     * setup and return the existing view. It is only read and written inside the synchronized
     * launch.
     */
    private static boolean launched = false;
    /**
     * Whether the shelf of the new, empty library showed the drop helper picture.
     */
    public static boolean dropHelperShownAtStart;

    /**
     * Returns the running view and starts the program only on the first call. The order of steps
     * matters: the database folder goes before the application can reopen it, the script must exit
     * with 0 before launch, and the handler is in place before any menu item asks to open
     * something.
     */
    public static synchronized TorlaLinView launch() throws Exception {
        if (!launched) {
            // Derby keeps its databases under derby.system.home, or under the working directory
            // when that property is unset. Removing myDatabase there makes the program create its
            // tables afresh.
            FileUtils.deleteDirectory(new File(System.getProperty("derby.system.home", "."), "myDatabase"));
            assertEquals(0, new ProcessBuilder("stubs/standin/start.sh").inheritIO().start().waitFor());
            installDesktopHandler();
            Application.launch(TorlaLinApp.class, new String[0]);
            // Application.launch can return before the frame is up, so the shelf lookup below must
            // wait until the main frame shows.
            waitFor(() -> TorlaLinApp.getApplication().getMainFrame().isShowing());
            Container shelf = named(TorlaLinApp.getApplication().getMainFrame().getContentPane(), "jShelfPanel", Container.class);
            // Read once at start, before any test stores movies and searches replace the shelf
            // contents. Any label under the shelf that carries an icon counts as the drop helper.
            dropHelperShownAtStart = onEdt(() -> all(shelf, JLabel.class).stream().anyMatch(label -> label.getIcon() != null));
            launched = true;
        }
        return TorlaLinView.getViewInstance();
    }

    /**
     * The desktop's default application for videos, folders and web pages: it writes what it is
     * asked to open to OPENED.
     */
    private static void installDesktopHandler() throws Exception {
        // Both base folders come from XDG environment variables. If one is unset, new File with a
        // null parent resolves the name against the working directory.
        File data = new File(System.getenv("XDG_DATA_HOME"), "applications");
        File handler = new File(data, "record-open.sh");
        // The script appends its first argument, which is the file, folder or URL being opened, to
        // OPENED.
        FileUtils.writeStringToFile(handler, "#!/bin/sh\necho \"$1\" >> " + OPENED.getAbsolutePath() + "\n", StandardCharsets.UTF_8);
        handler.setExecutable(true);
        // The entry passes the target as %u and claims AVI videos, folders and http links. These
        // match the play, folder and web menu items that PosterMenuTest checks.
        FileUtils.writeStringToFile(new File(data, "record-open.desktop"), "[Desktop Entry]\nType=Application\nName=Record\nExec="
                + handler.getAbsolutePath() + " %u\nMimeType=video/x-msvideo;inode/directory;x-scheme-handler/http;\n", StandardCharsets.UTF_8);
        // mimeapps.list makes the entry the default for those three types, so the desktop's open
        // call runs the script.
        FileUtils.writeStringToFile(new File(System.getenv("XDG_CONFIG_HOME"), "mimeapps.list"), "[Default Applications]\n"
                + "video/x-msvideo=record-open.desktop\ninode/directory=record-open.desktop\nx-scheme-handler/http=record-open.desktop\n",
                StandardCharsets.UTF_8);
        // Deleted after the handler is written, so waitForOpened never matches a target from an
        // earlier run.
        OPENED.delete();
    }

    /**
     * Waits until the desktop handler was asked to open something holding the text.
     */
    public static void waitForOpened(String text) throws Exception {
        // Rereads the whole log on each poll, so a target opened earlier in the same JVM also
        // matches. Callers therefore wait for texts that differ from action to action.
        waitFor(() -> OPENED.isFile() && FileUtils.readFileToString(OPENED, StandardCharsets.UTF_8).contains(text));
    }

    /**
     * Stores a movie and returns its new id. The nanoTime hex string becomes the file hash, which
     * also keys the poster saved at the end, so each call gets its own poster. The path is
     * /videos/ plus the title with spaces turned to dots: "Gecko Harbour" becomes
     * /videos/Gecko.Harbour.avi, which the file-name searches rely on.
     */
    public static int storeMovie(String title, String year, String genre, String actor, Date added) {
        String hash = Long.toHexString(System.nanoTime());
        MovieMediaDetails media = new MovieMediaDetails("/videos/" + title.replace(' ', '.') + ".avi", 576, 720, 1500, "AVC", 23.976f, 95,
                new MovieMediaAudioDetails(128, "AAC", 48000, 2));
        MovieDetails movie = new MovieDetails(0, title, year, "tt0000001", 1, "About " + title, 5, media.getFilePath(), hash, media,
                null, null, added, added, added);
        // The movie row is inserted first because the genre and cast rows need its id.
        int id = MovieTable.insertIntoMovieTable(movie);
        GenreTable.insertIntoGenreTable(id, genre);
        // The cast id is nanoTime modulo one million, so it fits an int and changes from call to
        // call.
        CastTable.insertIntoCastTable(new CastDetails(0, actor, "Hero", "Actor", (int) (System.nanoTime() % 1000000), "", ""), 1, id, "");
        // Each thumbnail is written at the thumb path that the cast link table returns for this
        // movie after the insert.
        for (CastDetails cast : CastLinkTable.getCastByMovieID(id)) {
            ImageGenerator.saveCastThumbHere(new BufferedImage(45, 63, BufferedImage.TYPE_INT_RGB), cast.getThumbPath());
        }
        ImageGenerator.saveImageHere(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), hash);
        return id;
    }

    /**
     * Calls the callable directly when already on the event dispatch thread, where invokeAndWait
     * would throw. Otherwise it waits for the call there, and any Exception it throws, runtime
     * ones included, is rethrown on the caller's thread.
     */
    public static <T> T onEdt(Callable<T> callable) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return callable.call();
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception ex) {
                failure.set(ex);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds. The condition is checked on the event dispatch thread every
        // 100 ms, and an exception from it ends the wait at once.
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(100);
        }
    }

    /**
     * Returns the first match in depth-first order, where a parent comes before its children. If
     * two components share a name, the earlier one wins.
     */
    public static <T extends Component> T named(Container root, String name, Class<T> type) {
        for (T component : all(root, type)) {
            if (name.equals(component.getName())) {
                return component;
            }
        }
        throw new AssertionError("No component " + name);
    }

    /**
     * Recurses into every Container, including ones that match themselves, so nested matches are
     * returned as well. The root itself is never included.
     */
    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }
}
