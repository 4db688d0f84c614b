/*
 * Imports dropped video files in the background. Each dropped file or directory becomes a task on
 * a cached pool, and a directory fans out into one task per child. Each video file is hashed,
 * probed for media details and stored as a placeholder movie row. It is then matched against
 * OpenSubtitles and TMDB and updated with the result. A file whose hash is already stored only has
 * its path refreshed. Progress is tracked per hash in a shared map, which isFinished polls and
 * clears once every entry is done; updateMovieDetailsOfSelected can also refresh any stored movie
 * from a TMDB record.
 */
package com.torlalin;

import com.google.common.collect.Lists;
import com.torlalin.database.CastLinkTable;
import com.torlalin.database.CastTable;
import com.torlalin.database.GenreLinkTable;
import com.torlalin.database.GenreTable;
import com.torlalin.database.MovieTable;
import com.torlalin.database.SettingTable;
import com.torlalin.dto.CastDetails;
import com.torlalin.dto.MovieDetails;
import com.torlalin.dto.MovieMediaAudioDetails;
import com.torlalin.dto.MovieMediaDetails;
import com.torlalin.exception.TMDBException;
import com.torlalin.labels.NotificationPanel;
import com.torlalin.opensubtitle.FileUtilities;
import com.torlalin.opensubtitle.MovieDescriptor;
import com.torlalin.opensubtitle.OpenSubtitlesHasher;
import com.torlalin.util.general.MediaInfo;
import com.torlalin.util.image.ImageGenerator;
import com.omertron.themoviedbapi.model.Genre;
import com.omertron.themoviedbapi.model.MovieDb;
import com.omertron.themoviedbapi.results.TmdbResultsList;
import com.omertron.themoviedbapi.wrapper.WrapperMovieCasts;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DropHandler {
    private static final Logger logger = Logger.getLogger(DropHandler.class);

    /**
     * The path is relative, so it is resolved against the process working directory, not the class
     * location.
     */
    public static final String defaultUnknownImagePath = "." + File.separator + "appimg" + File.separator
            + "photoFilmResized350.jpg";
    /**
     * Loaded lazily on first use by buildDefaultUnknownPoster, then reused as the base that each
     * file name is drawn onto.
     */
    private static Image defaultUnknownPoster = null;
    /**
     * An unbounded cached pool, so every file and directory in a drop gets its own concurrent
     * task.
     */
    public static ExecutorService directoryFileLoopExecutor = Executors.newCachedThreadPool();
    /**
     * At most four media probes run at once, however many file tasks are waiting on this pool.
     */
    private static ExecutorService mediaUtilProcessExecutor = Executors.newFixedThreadPool(4);
    private static ExecutorService tmdbLookupExecutor = Executors.newFixedThreadPool(20);
    /**
     * Maps file hash to whether that file's task has finished, with false while it is still in
     * progress. Files with equal content share one hash and so share one entry. The import tasks
     * write it while the drop task polls it, so every access holds its lock.
     */
    private static volatile Map<String, Boolean> threadStatuses = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /**
     * Recursion happens through this method: a directory task calls it on its children, queuing a
     * separate task for each one.
     */
    public static void fileLookup(final File[] files) {
        for (final File file : files) {
            fileLookup(file);
        }
    }

    /**
     * The Thread object is only used as a Runnable here; the pool runs it on one of its own
     * threads, so each file's whole import runs off the caller's thread.
     */
    private static void fileLookup(final File file) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                if (file == null) {
                    return;
                }
                if (file.isDirectory()) {
                    try {
                        // listFiles returns null for a directory that cannot be read, and the loop
                        // over null lands in the catch below, which pauses two seconds before the
                        // task ends.
                        fileLookup(file.listFiles());
                    } catch (Exception e) {
                        try {
                            logger.warn("le'ts wait 2 secs then continue");
                            Thread.sleep(2000);
                        } catch (InterruptedException ex) {
                        }
                    }
                    return;
                }
                if (!file.isFile()) {
                    logger.warn("Not sure what that is, but let's skip it ! " + file.getAbsolutePath());
                    return;
                }
                // Only these video extensions are imported; any other regular file is dropped
                // silently, without a log line or notification.
                if (!FileUtilities.hasExtension(file.getName(), "avi", "mkv", "mp4", "mpg", "mpeg", "divx", "xvid",
                        "flv")) {
                    return;
                }
                String hash = "";
                String filePath = "";
                try {
                    // The content hash is the key for both the duplicate check and the status map,
                    // so it must be computed before anything is stored.
                    hash = OpenSubtitlesHasher.computeHash(file);
                    filePath = file.getCanonicalPath();
                } catch (IOException ex) {
                    logger.warn("Could not compute hash of this file", ex);
                    NotificationPanel.getNotificationPanel().addErrorMessage("Could not compute", file.getName());
                    return;
                }
                // The entry is registered as unfinished before any slow work, so isFinished cannot
                // report the drop as done while this file is still in progress.
                threadStatuses.put(hash, false);
                MovieDb movie = null;
                int movieYear = -1;
                // A known hash means the same content is already stored, so no new row is made.
                // Only the stored path is rewritten when it differs, which follows a moved file to
                // its new location.
                if (MovieTable.movieFileAlreadyExist(hash)) {
                    MovieDetails movieDetails = MovieTable.findMovieByHash(hash);
                    if (!movieDetails.getMediaDetails().getFilePath().equals(file.getAbsolutePath())) {
                        MovieTable.updateFilePath(movieDetails.getId(), filePath);
                    }
                    threadStatuses.put(hash, true);
                    return;
                } else {
                    MovieMediaDetails mediaDetails = null;
                    try {
                        Callable<MovieMediaDetails> mediaUtilThread = new Callable<MovieMediaDetails>() {
                            public MovieMediaDetails call() throws Exception {
                                return MediaInfo.getMediaFromFile(file);
                            }
                        };
                        // The file task blocks on get, so the probe's result or exception comes
                        // back to this thread while the four-thread pool caps concurrent probes.
                        Future<MovieMediaDetails> future = mediaUtilProcessExecutor.submit(mediaUtilThread);
                        mediaDetails = future.get();
                    } catch (ExecutionException ee) {
                        logger.warn("Thread issue", ee);
                        mediaDetails = new MovieMediaDetails(filePath, -1, -1, -1, hash, -1.0F,
                                9999999, new MovieMediaAudioDetails(-1, "", -1, -1));
                    } catch (InterruptedException ie) {
                        logger.warn("Thread issue", ie);
                    } catch (Exception e) {
                        logger.warn("Could not get media details from file", e);
                        mediaDetails = new MovieMediaDetails(filePath, -1, -1, -1, hash, -1.0F,
                                9999999, new MovieMediaAudioDetails(-1, "", -1, -1));
                    }
                    // A duration of -1 means unknown and is never skipped. Otherwise, with a
                    // minimum of 600, a duration of 120 is skipped. The map entry is removed
                    // rather than marked done, so the short file neither blocks nor counts toward
                    // isFinished.
                    if (mediaDetails.getDuration() != -1 && mediaDetails.getDuration() < SettingTable.getMinVideoLength()) {
                        logger.info("Skipping this, vdeo length is less than min " + mediaDetails.getDuration() +
                                ", its length is " + SettingTable.getMinVideoLength());
                        threadStatuses.remove(hash);
                        return;
                    }
                    TorlaLinView.getViewInstance().removeDropContentHelper();

                    logger.info(" \n\n OK OK PERSISTING NOW : " + filePath);
                    int movieID = persistMovieDetails(movie, movieYear, filePath, hash, mediaDetails);
                    MovieDescriptor movieDescriptor = null;
                    try {
                        // A connection failure only raises a warning and leaves the descriptor
                        // null, so the file falls through to the search by file name.
                        movieDescriptor = OpenSubtitleUtility.getOpenSubtitleDescriptorFromMovieFile(file);
                    } catch (ConnectException ce) {
                        NotificationPanel.getNotificationPanel().addWarningMessage("Network issue", ce.getMessage());
                    }

                    if (movieDescriptor == null) {
                        logger.info("Too bad, this hash did not return anything from OpenSubtitles :(");
                        logger.info("Now doing a search by file name...");
                        // The file name is reduced to a title, and getTitleFromIterationOnTmdb
                        // then shortens that title word by word until TMDB gives a usable number
                        // of hits.
                        String cleanedName = TitleParser.findTitle(file.getName(), null);
                        logger.info("File name is = " + cleanedName);
                        String movieTitle = MovieDetails.findTitleByFileName(cleanedName);
                        if (movieTitle != null && !movieTitle.trim().isEmpty()) {
                            movie = getTitleFromIterationOnTmdb(movieTitle);
                        }
                    } else {
                        logger.info("Found title = " + movieDescriptor.getName() + ", year[" + movieDescriptor.getYear() + "]");
                        String queryMovieName = movieDescriptor.getName();
                        int imdbId = movieDescriptor.getImdbId();
                        // An IMDb id of 0 or -1 is treated as absent, so the search uses the name
                        // and year that OpenSubtitles returned.
                        if (imdbId == 0 || imdbId == -1) {
                            movie = getDetailsFromTmdb(queryMovieName, movieDescriptor.getYear());
                        } else {
                            logger.info("OpenSubtitle got the imdb id, quering now with that and not title, ID = " + imdbId);
                            movie = getDetailsFromTMDBByIMDBId(imdbId);
                        }
                    }
                    movieYear = movieDescriptor == null ? -1 : movieDescriptor.getYear();
                    if (movie != null) {
                        // The matched record is refetched by its TMDB id inside
                        // updateMovieDetailsOfSelected, which replaces the placeholder row's
                        // casts, genres, poster and fields.
                        updateMovieDetailsOfSelected(movie, movieID);
                    } else {
                        NotificationPanel.getNotificationPanel().addInfoMessage("Could not find details for", file.getName());
                    }
                    // The entry is marked finished even when no match was found, so a failed
                    // lookup does not hold isFinished at false.
                    threadStatuses.put(hash, true);
                }
            }// end of run method
        }, "Thread");
        directoryFileLoopExecutor.execute(thread);
    }

    /**
     * Iterating a synchronizedMap's values needs the map's lock held, which isFinished supplies.
     * An empty map counts as finished, so isFinished returns true when nothing is queued.
     */
    private static boolean isAllFinished() {
        for (Boolean finished : threadStatuses.values()) {
            if (!finished) {
                return false;
            }
        }
        return true;
    }

    /**
     * A true result also clears the map, so the next drop starts counting from empty. The check and
     * the clear hold the lock together, so no entry added in between is wiped.
     */
    public static boolean isFinished() {
        synchronized(threadStatuses){
            if (isAllFinished()) {
                threadStatuses.clear();
                return true;
            }
        }
        return false;
    }

    /**
     * Cuts the text after the last space and trims it. "Star Wars Episode" becomes "Star Wars",
     * and a single word comes back unchanged apart from trimming.
     */
    private static String removeLastWord(String title) {
        title = title.trim();
        int indexOfSpace = title.lastIndexOf(" ");
        if (indexOfSpace != -1) {
            logger.info("Just removed one word");
            return title.substring(0, indexOfSpace).trim();
        } else {
            return title;
        }
    }

    /**
     * Recursion always ends, because each recursive call drops one word. A multi-word title is
     * searched, and with no hits or with 20 or more hits its last word is removed and it is
     * searched again. With 1 to 19 hits the first result is taken. For example, "matrix reloaded
     * 1080p" with no hits becomes "matrix reloaded", and that search is tried next.
     */
    private static MovieDb getTitleFromIterationOnTmdb(String rawTitle) {
        String[] explodedTitle = rawTitle.split(" ");
        if (explodedTitle.length > 1) {
            try {
                TmdbResultsList<MovieDb> matchedMovies = OpenSubtitleUtility.getTMDBsFromV3(rawTitle, 0);
                if (matchedMovies == null || matchedMovies.getResults().isEmpty()) {
                    logger.info("No match for: " + rawTitle + " removing the last word and check again...");
                    return getTitleFromIterationOnTmdb(removeLastWord(rawTitle));
                } else if (matchedMovies != null && (matchedMovies.getResults().size() < 20)) {
                    logger.info(rawTitle + " found " + matchedMovies.getResults().size() + " matches, acceptable");
                    return matchedMovies.getResults().get(0);
                } else {
                    logger.info("Too many results for " + rawTitle + ", we will attempt to take out the last word and check again");
                    return getTitleFromIterationOnTmdb(removeLastWord(rawTitle));
                }
            } catch (TMDBException e) {
                logger.warn("TMDB could not be searched", e);
                return null;
            }
        } else if (explodedTitle.length == 1) {
            // A one-word title is a last resort: it is rejected under four characters ("Up"
            // returns null), and rejected again when TMDB gives 20 or more hits.
            logger.info(rawTitle + " is now getting to its 1 word, better not be a short title");
            if (rawTitle.length() < 4) {
                logger.info("Bogger off, title size less than 4");
                return null;
            } else {
                try {
                    TmdbResultsList<MovieDb> matchedMovies = OpenSubtitleUtility.getTMDBsFromV3(rawTitle, 0);
                    if (matchedMovies == null || matchedMovies.getResults().isEmpty()) {
                        logger.info("No match for: " + rawTitle);
                        return null;
                    } else if (matchedMovies.getResults().size() > 19) {
                        logger.info("Found too many matches for one word title");
                        return null;
                    } else {
                        logger.info("Found " + matchedMovies.getResults().size() + " matches for " + rawTitle);
                        return matchedMovies.getResults().get(0);
                    }
                } catch (TMDBException e) {
                    logger.warn("TMDB could not be searched", e);
                    return null;
                }
            }
        } else {
            logger.info(rawTitle + " ended up with Zero match, giving up");
            return null;
        }
    }

    /**
     * On an exception the same call is retried once at once, with no delay. Null comes back when
     * both attempts fail or TMDB has no record for the id.
     */
    private static MovieDb getDetailsFromTMDBByIMDBId(int imdbID) {
        MovieDb movie = null;
        try {
            logger.info("Calling tmdb api with imdb id = " + imdbID);
            movie = OpenSubtitleUtility.getTMDBByIMDBIDv3(imdbID);
            if (movie != null) {
                logger.info("Found movie : " + movie.getTitle() + ", with tmdb id = " + movie.getId());
            }
        } catch (TMDBException ex) {
            logger.warn("Could not query TMDB", ex);
            try {
                movie = OpenSubtitleUtility.getTMDBByIMDBIDv3(imdbID);
            } catch (TMDBException ex2) {
                logger.warn("Could not query TMDB", ex2);
            }
        }
        if (movie == null) {
            logger.info("TMDB did not return anything for imdb id: " + imdbID);
        }
        return movie;
    }

    /**
     * Returns the first result of a name and year search, or null when the search fails or comes
     * back empty.
     */
    private static MovieDb getDetailsFromTmdb(String query, int year) {
        TmdbResultsList<MovieDb> movie = null;
        try {
            movie = OpenSubtitleUtility.getTMDBsFromV3(query, year);
        } catch (TMDBException ex) {
            logger.warn("Could not query TMDB", ex);
        }
        if (movie == null || movie.getResults().isEmpty()) {
            logger.info("TMDB did not return anything for: " + query + " and year: " + year);
            return null;
        }
        return movie.getResults().get(0);
    }

    /**
     * Builds a MovieDetails from the TMDB record when one is given, inserts it, and then stores
     * its casts and genres under the new id. Finally it puts a poster for it in the view. With a
     * null movie only the title, year, path, hash and media details carry values.
     */
    private static int persistMovieDetails(MovieDb movie, int year, String filePath, String fileHash, MovieMediaDetails mediaDetails) {
        String movieTitle = movie == null ? "someCrazyUniqueTitleThatWouldBeCrazy" : movie.getTitle();
        String movieYear = year + "";
        int voteCount = 0;
        String description = "";
        double rating = 0d;
        String tagLine = "";
        String imdbId = "";
        int tmdbId = 0;
        List<CastDetails> castsDetails = null;
        List<String> genres = null;
        Image poster = null;
        URL posterUrl = null;
        if (movie != null) {
            castsDetails = CastDetails.getCastsFromMovie(movie);
            // An empty cast list triggers a refetch by TMDB id. If that refetch fails, movie keeps
            // its earlier value and the cast list is read from it again.
            if (castsDetails == null || castsDetails.isEmpty()) {
                logger.info("Probably some buggered lookup by imdb id for casts. search by tmdb id");
                try {
                    movie = OpenSubtitleUtility.getTMDBMovieByTMDBIDv3(movie.getId());
                } catch (TMDBException e) {
                    logger.warn("Could not contact tmdb", e);
                }
                castsDetails = CastDetails.getCastsFromMovie(movie);
            }
            voteCount = movie.getVoteCount();
            description = movie.getOverview();
            rating = movie.getUserRating();
            tagLine = movie.getTagline();
            imdbId = movie.getImdbID();
            tmdbId = movie.getId();
            logger.info(" Found on tmdb = " + movie.getTitle());
            genres = getGenresFromMovie(movie);
            String posterPath = movie.getPosterPath();
            // With no TMDB poster path, an image web search on title, year and "poster" is used
            // instead.
            if (posterPath == null) {
                String realQueryPlusPoster = movieTitle + " " + year + " poster";
                posterUrl = MyGoogleImageSearch.searchWithGoogle(realQueryPlusPoster);
            } else {
                posterUrl = getTMDBPosterURL(posterPath);
            }
        }
        Date nowDate = new Date();
        Date oldDate = buildDummyOldDate();
        MovieDetails movieDetails = new MovieDetails(0, movieTitle, movieYear, imdbId, tmdbId,
                description, voteCount, filePath, fileHash, mediaDetails, null, genres, nowDate, nowDate, oldDate);
        // The id the table assigns is needed for the cast and genre rows, so they are inserted
        // only after the movie row.
        Integer movieID = MovieTable.insertIntoMovieTable(movieDetails);
        movieDetails.setID(movieID);
        // After inserting, the casts are read back through the link table, so the in-memory record
        // carries the stored cast rows rather than the TMDB ones.
        persistCasts(castsDetails, movieDetails, tmdbId, movieID);
        persistGenres(genres, movieID);
        if (posterUrl != null) {
            poster = Toolkit.getDefaultToolkit().createImage(posterUrl);
        }
        if (poster == null) {
            // With no poster URL, the default image with the file name drawn on it is shown
            // instead.
            poster = buildDefaultUnknownPoster(filePath);
        }
        TorlaLinView.getViewInstance().showImageOf(poster, movieDetails, fileHash, true);
        return movieID;
    }

    private static void persistGenres(List<String> genres, int movieID) {
        if (genres != null) {
            for (String genre : genres) {
                GenreTable.insertIntoGenreTable(movieID, genre);
            }
        }
    }

    private static void persistCasts(List<CastDetails> castsDetails, MovieDetails movieDetails, int tmdbId, int movieID) {
        if (castsDetails != null) {
            for (CastDetails castDetails : castsDetails) {
                CastTable.insertIntoCastTable(castDetails, tmdbId, movieID, castDetails.getThumbPath());
            }
            List<CastDetails> populatedCasts = CastLinkTable.getCastByMovieID(movieID);
            movieDetails.setCastDetails(populatedCasts);
        }
    }

    private static Date buildDummyOldDate() {
        // Calendar months count from zero, so the named constant is used to get 1 March 1970.
        Calendar cal = new GregorianCalendar(1970, Calendar.MARCH, 1);
        return cal.getTime();
    }

    private static Image buildDefaultUnknownPoster(String destinationFilePath) {
        Image poster = null;
        logger.info("going to load default unknown image");
        if (defaultUnknownPoster == null) {
            defaultUnknownPoster = Toolkit.getDefaultToolkit().createImage(defaultUnknownImagePath);
        }
        File file = new File(destinationFilePath);
        String fileName = file.getName();
        poster = ImageGenerator.insertTextInto(defaultUnknownPoster, fileName);
        logger.info("loaded default unknown image " + (defaultUnknownPoster == null ? " is null" : ""));
        return poster;
    }

    private static URL getTMDBPosterURL(String posterPath) {
        try {
            // The poster path is appended to a fixed image base URL. URI.create throws
            // IllegalArgumentException on bad syntax, which is not caught here. A
            // MalformedURLException becomes a RuntimeException that ends the calling task.
            return URI.create("https://d3gtl9l2a4fn1j.cloudfront.net/t/p/w185/" + posterPath).toURL();
        } catch (MalformedURLException ex) {
            logger.error("Could not get poster from : " + posterPath);
            throw new RuntimeException("Could not build poster url");
        }
    }

    /**
     * Resolves a poster the same way persistMovieDetails does and renders it to a BufferedImage.
     * It stores the image under the movie's file hash, where updateMovieDetailsOfSelected later
     * reads it back.
     */
    private static void persistImagePoster(MovieDb movie, Integer movieID) {
        Image poster = null;
        URL posterUrl = null;
        if (movie.getPosterPath() == null) {
            String realQueryPlusPoster = movie.getTitle() + " " + movie.getReleaseDate() + " poster";
            posterUrl = MyGoogleImageSearch.searchWithGoogle(realQueryPlusPoster);
        } else {
            try {
                posterUrl = URI.create("https://d3gtl9l2a4fn1j.cloudfront.net/t/p/w185/" + movie.getPosterPath()).toURL();
            } catch (MalformedURLException e) {
                throw new RuntimeException("Problem resolving image");
            }
        }
        if (posterUrl != null) {
            poster = Toolkit.getDefaultToolkit().createImage(posterUrl);
        } else {
            logger.info("going to load default unknown image from " + defaultUnknownImagePath);
            // This fallback is the plain default image, without the file name that
            // buildDefaultUnknownPoster draws on.
            poster = Toolkit.getDefaultToolkit().createImage(defaultUnknownImagePath);
            logger.info("loaded default unknown image");
        }
        BufferedImage bufferedOne = ImageGenerator.getBufferedImageOf(poster);
        Map<Integer, MovieDetails> allMovies = TorlaLinView.getViewInstance().getAllMoviesInView();
        // The movie is looked up in the view's in-memory map first, and the database is read only
        // when the view does not hold it.
        MovieDetails movieDetails = allMovies.get(movieID);
        if (movieDetails == null) {
            movieDetails = MovieTable.getMovieDetailsById(movieID);
        }
        ImageGenerator.saveImageHere(bufferedOne, movieDetails.getFileHash());
    }

    /**
     * Replaces a stored movie's details with a fresh TMDB record. The fetch is retried once after
     * 500 ms, and a second failure returns with nothing changed. The poster is saved before the
     * view is refreshed, because the refresh reads it back by hash.
     */
    public static void updateMovieDetailsOfSelected(MovieDb movie, Integer movieID) {
        try {
            movie = OpenSubtitleUtility.getTMDBMovieByTMDBIDv3(movie.getId());
        } catch (TMDBException ex) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
            }
            try {
                logger.info("let's try again.. tmdb id " + movie.getId());
                movie = OpenSubtitleUtility.getTMDBMovieByTMDBIDv3(movie.getId());
            } catch (TMDBException exx) {
                return;
            }
        }
        if (movie == null) {
            logger.warn("Could not fetch tmdb movie info");
            return;
        }
        // The poster is saved here, before the cast fetch, so a later failure still leaves the new
        // poster on disk.
        persistImagePoster(movie, movieID);
        WrapperMovieCasts movieCasts;
        try {
            movieCasts = OpenSubtitleUtility.getTmdbCastsOf(movie.getId());
        } catch (TMDBException ex) {
            logger.warn("Could not fetch casts, trying again", ex);
            try {
                movieCasts = OpenSubtitleUtility.getTmdbCastsOf(movie.getId());
            } catch (TMDBException ex1) {
                logger.warn("Could not fetch casts, dead end", ex1);
                return;
            }
        }
        // The casts are attached to the record, because getCastsFromMovie reads them from the
        // movie.
        movie.setCasts(movieCasts);
        List<CastDetails> castsDetails = CastDetails.getCastsFromMovie(movie);
        List<String> genres = getGenresFromMovie(movie);
        try {
            // The old cast and genre links are removed before new ones are inserted, so a refresh
            // replaces them instead of adding duplicates. On an SQL failure a dialog is shown and
            // nothing further is changed.
            CastLinkTable.deleteCastLink(movieID);
            GenreLinkTable.deleteGenreLinks(movieID);
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(
                    TorlaLinView.getViewInstance().getComponent(),
                    ex.getMessage(),
                    "Cannot update movie details",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        for (CastDetails castDetails : castsDetails) {
            CastTable.insertIntoCastTable(castDetails, movie.getId(), movieID, castDetails.getThumbPath());
        }
        if (genres != null) {
            for (String genre : genres) {
                GenreTable.insertIntoGenreTable(movieID, genre);
            }
        }
        // The movie row is updated only after its links are rebuilt, and is then reloaded so the
        // view shows the stored state.
        MovieTable.updateMovieTable(movie, movieID);
        logger.info("Going to update visually the updated movie");
        MovieDetails updatedMovie = MovieTable.getMovieDetailsById(movieID);
        BufferedImage poster = ImageGenerator.getImageFromHash(updatedMovie.getFileHash());
        TorlaLinView.getViewInstance().showImageOf(poster, updatedMovie, null, false);
    }

    /**
     * Never returns null: a null movie gives an empty list.
     */
    private static List<String> getGenresFromMovie(MovieDb movie) {
        List<String> genres = Lists.newArrayList();
        if (movie != null) {
            for (Genre genre : movie.getGenres()) {
                genres.add(genre.getName());
            }
        }
        return genres;
    }
}
