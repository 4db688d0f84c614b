/*
 * Starts the program once for the class and drives imports by calling the drop listener directly
 * with file lists, then checks the stored movies, images and notifications. Each test builds its
 * files under target/dropped, which is wiped once before the tests. Each one waits for the status
 * label to read Finished before checking. The first test imports a folder and then drops one moved
 * file again. The second imports while the http.proxyPort property is 1 and checks that the file
 * is still stored.
 */
package com.torlalin;

import static com.torlalin.LibraryFixture.all;
import static com.torlalin.LibraryFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torlalin.database.MovieTable;
import com.torlalin.dto.CastDetails;
import com.torlalin.dto.MovieDetails;
import com.torlalin.labels.NotificationPanel;
import com.torlalin.util.image.ImageGenerator;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Import by drag and drop, from the drop on the window to the stored and shown movies, against
 * the stand-in services.
 */
public class ImportTest {

    private static final File VIDEOS = new File("src/test/resources/videos");
    /**
     * Shared by both tests and set once in startProgram.
     */
    private static TorlaLinView view;

    @BeforeClass
    public static void startProgram() throws Exception {
        view = LibraryFixture.launch();
        // Cleared only here, so files from both tests stay on disk until the next run.
        FileUtils.deleteDirectory(new File("target/dropped"));
    }

    @Test
    public void droppedFolderIsLookedUpStoredAndShown() throws Exception {
        File folder = new File("target/dropped/movies");
        FileUtils.copyDirectory(VIDEOS, folder);
        // Films found by their file names the same way, whose lookups store their cast and genres
        // at the same moment.
        derivedVideo(new File(folder, "Orchard.Road.1987.DVDRip.avi"), "road");
        derivedVideo(new File(folder, "night_train_north.mkv"), "train");
        derivedVideo(new File(folder, "Quiet.Meadow.1999.avi"), "meadow");
        // Dropping target/dropped instead of the movies folder itself means any files the other
        // test has already left there are imported too.
        drop(folder.getParentFile());
        // One dropped file is expected to have no details found; its notification must be seen
        // within the five seconds it stays on screen.
        waitForNotification("Could not find details for");
        // drop cleared the status text, so this waits for the end of this import, not an earlier
        // one.
        waitFor(() -> "Finished".equals(view.getStatusMessageLabel().getText()));

        // Unchanged copies keep fixed hashes and are looked up by them; the derived videos get a
        // new hash on every run, so they are looked up by file name.
        MovieDetails orchard = MovieTable.findMovieByHash("f622457248db9013");
        assertEquals("The Glass Orchard", orchard.getTitle());
        assertEquals("1998", orchard.getYear());
        assertEquals("tt0700101", orchard.getImdbId());
        assertGenresAndCast(orchard, "Drama,Mystery", "Mara Linden,Tomas Quill", "Ida Fenwick");
        List<CastDetails> actors = orchard.getActors();
        assertEquals("Elsa Varn", actors.get(0).getCharacterName());
        assertNotNull(ImageGenerator.getImageFromFile(new File(actors.get(0).getThumbPath())));
        // Sampling rate and duration are read from the media details stored with the movie.
        assertEquals(44100, orchard.getMediaDetails().getAudioDetails().getAudioSamplingRate());
        assertEquals(3, orchard.getMediaDetails().getDuration());
        assertEquals(185, ImageGenerator.getImageFromHash("f622457248db9013").getWidth());

        MovieDetails harbour = MovieTable.findMovieByHash("88bd3a39d517f8e8");
        assertEquals("Harbour Lights", harbour.getTitle());
        assertGenresAndCast(harbour, "Drama,Romance", "Owen Marsh", "Rita Solberg");
        BufferedImage googlePoster = ImageGenerator.getImageFromHash("88bd3a39d517f8e8");
        assertEquals(450, googlePoster.getHeight());

        MovieDetails train = MovieTable.findMovieByHash("b57a222c0b2307b0");
        assertEquals("Night Train North", train.getTitle());
        assertGenresAndCast(train, "Thriller", "Lena Brook", "Carl Ekdahl");
        // The derived night_train_north.mkv, found by a fragment of its name, must carry the same
        // genres and cast as the movie with hash b57a222c0b2307b0.
        assertGenresAndCast(MovieTable.findMovieByFileName("north.mkv", MovieDetails.OrderBy.TITLE).get(0), "Thriller", "Lena Brook",
                "Carl Ekdahl");
        MovieDetails road = MovieTable.findMovieByFileName("Orchard.Road", MovieDetails.OrderBy.TITLE).get(0);
        assertGenresAndCast(road, "Comedy", "Pia Holm", "Ida Fenwick");
        // TMDB has no poster for this one and the image search finds none: the default poster.
        MovieDetails meadow = MovieTable.findMovieByFileName("Quiet.Meadow", MovieDetails.OrderBy.TITLE).get(0);
        assertEquals("Quiet Meadow 1999", meadow.getTitle() + " " + meadow.getYear());
        assertEquals("A retired teacher counts the birds of one meadow for a year.", meadow.getSummary());
        assertGenresAndCast(meadow, "Drama,Family", "Hugo Dale", "Nora Vik");
        assertEquals(233, ImageGenerator.getImageFromHash(meadow.getFileHash()).getWidth());
        // This hash is expected to be stored under this fixed title and with a poster.
        assertEquals("someCrazyUniqueTitleThatWouldBeCrazy", MovieTable.findMovieByHash("a3719b1e5c2a4e42").getTitle());
        assertNotNull(ImageGenerator.getImageFromHash("a3719b1e5c2a4e42"));
        // This hash is expected not to be stored at all.
        assertNull(MovieTable.findMovieByHash("86c17480b1a9c398"));
        // The imported movie must also be in the view's map of shown movies, keyed by its id.
        assertTrue(view.getAllMoviesInView().containsKey(orchard.getId()));

        // Counted before the second drop so the test can show that the drop adds no row.
        int stored = MovieTable.findAllMovies().size();
        File moved = new File("target/dropped/again/harbour.avi");
        FileUtils.moveFile(new File(folder, "harbour.avi"), moved);
        drop(moved);
        waitFor(() -> "Finished".equals(view.getStatusMessageLabel().getText()));
        assertEquals(stored, MovieTable.findAllMovies().size());
        // A known hash dropped from a new place updates the stored path, which is compared in
        // canonical form.
        assertEquals(moved.getCanonicalPath(), MovieTable.findMovieByHash("88bd3a39d517f8e8").getMediaDetails().getFilePath());
    }

    @Test
    public void importWithoutTheNetworkWarnsAndKeepsTheFile() throws Exception {
        // Uniquely hashed, so no copy stored by an earlier run can answer the lookup.
        File video = derivedVideo(new File("target/dropped/offline/Night.Train.North.2011.720p.avi"), "offline");
        String port = System.getProperty("http.proxyPort");
        // Changed only around the drop and restored in finally, even when the wait fails.
        System.setProperty("http.proxyPort", "1");
        try {
            drop(video);
            // The import is expected to report a network issue in a notification.
            waitForNotification("Network issue");
            waitFor(() -> "Finished".equals(view.getStatusMessageLabel().getText()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The file is stored anyway, under the same fixed title the other test expects for hash
        // a3719b1e5c2a4e42.
        assertEquals("someCrazyUniqueTitleThatWouldBeCrazy", MovieTable.findMovieByFileName("offline", MovieDetails.OrderBy.TITLE).get(0).getTitle());
    }

    /**
     * A copy of a test video under another name, with unique content so that no copy left on the
     * disk by another run has the same hash.
     */
    private static File derivedVideo(File video, String content) throws Exception {
        FileUtils.copyFile(new File(VIDEOS, "holiday_clip.avi"), video);
        // Appending the text plus System.nanoTime to the end changes the file's content, and so
        // its hash, on every run, because the hash always reads the end of the file.
        FileUtils.writeStringToFile(video, content + System.nanoTime(), "UTF-8", true);
        return video;
    }

    private static void assertGenresAndCast(MovieDetails movie, String genres, String actors, String directors) {
        // Names are sorted before joining, so the expected strings must be in alphabetical order
        // and the stored order does not matter.
        assertEquals(genres, movie.getGenres().stream().sorted().collect(Collectors.joining(",")));
        assertEquals(actors, movie.getActors().stream().map(CastDetails::getName).sorted().collect(Collectors.joining(",")));
        assertEquals(directors, movie.getDirectors().stream().map(CastDetails::getName).sorted().collect(Collectors.joining(",")));
    }

    private static void drop(File file) throws Exception {
        // Cleared first so a Finished left by an earlier import cannot end the caller's wait
        // early.
        view.getStatusMessageLabel().setText("");
        MyDropListener listener = new MyDropListener();
        // Creating the DropTarget makes it the frame's drop target; it is removed again at the
        // end.
        DropTarget target = new DropTarget(view.getFrame(), listener);
        Transferable files = new Transferable() {

            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                // Always a one-element list, whether the file is a folder or a video.
                return Arrays.asList(file);
            }
        };
        // The drop runs on the event thread, as a real drop would; callers wait for the import it
        // starts.
        LibraryFixture.onEdt(() -> {
            listener.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10), DnDConstants.ACTION_COPY,
                    DnDConstants.ACTION_COPY_OR_MOVE) {

                @Override
                public Transferable getTransferable() {
                    return files;
                }

                @Override
                public DataFlavor[] getCurrentDataFlavors() {
                    return files.getTransferDataFlavors();
                }

                @Override
                public void acceptDrop(int dropAction) {
                }

                @Override
                public void dropComplete(boolean success) {
                    // The listener is expected to report a successful drop.
                    assertTrue(success);
                }
            });
            return null;
        });
        // Detached so that the next drop's listener is the only one on the frame.
        view.getFrame().setDropTarget(null);
    }

    private static void waitForNotification(String title) throws Exception {
        // Matches on part of the label text, because each label holds the bold title and the
        // message as HTML.
        waitFor(() -> all(NotificationPanel.getNotificationPanel(), JLabel.class).stream().anyMatch(label -> label.getText().contains(title)));
    }
}
