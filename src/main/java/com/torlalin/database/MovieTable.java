/*
 * Stores and reads movie rows in one MOVIE table of an embedded Derby database, through static
 * JDBC methods that each get a fresh connection from getConnection and close it in a finally
 * block. createMovieTable has to run before the others so the table exists. insertIntoMovieTable
 * writes a row built from MovieDetails and returns its generated id; updateMovieTable and
 * updateFilePath change rows in place, and deleteMovie removes cast and genre links before the row
 * itself. The lookup and search methods turn each matching row into a MovieDetails and fill its
 * cast and genre lists with separate CastLinkTable and GenreLinkTable calls per movie. Most
 * methods only log SQL failures and answer with null, false or the list gathered so far;
 * deleteMovie rethrows them.
 */
package com.torlalin.database;

import com.google.common.collect.Lists;
import com.torlalin.dto.CastDetails;
import com.torlalin.dto.MovieDetails;
import com.torlalin.dto.MovieMediaAudioDetails;
import com.torlalin.dto.MovieMediaDetails;
import com.omertron.themoviedbapi.model.MovieDb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no state of its own beyond the logger and the shared date format. Every method is static,
 * and only insertIntoMovieTable is synchronized, which locks on the MovieTable class object.
 */
public class MovieTable {

    /**
     * Shared by all methods; in most paths a failure is reported only here and never reaches the
     * caller.
     */
    private static final Logger logger = Logger.getLogger(MovieTable.class);
    /**
     * Public and shared by every thread. SimpleDateFormat keeps mutable parse state, so
     * updateMovieTable parses only while holding this instance's lock, and any other code that
     * uses this field needs the same lock.
     */
    public final static SimpleDateFormat SIMPLE_DATE_FORMAT_V3 = new SimpleDateFormat("yyy-MM-DD");

    /**
     * Makes sure the MOVIE table exists. It loads the Derby embedded driver, scans the table names
     * in the connection's metadata and issues CREATE TABLE only when no table is named exactly
     * MOVIE, so a second call on an existing database just logs and returns.
     */
    public static void createMovieTable() {
        try {
            // Loading the embedded driver class registers it with DriverManager. If the class
            // cannot be found, the method returns before it opens any connection.
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        } catch (ClassNotFoundException e) {
            logger.error("Could not get db driver", e);
            return;
        }

        Statement stmt = null;
        ResultSet resultSet = null;
        Connection conn = null;
        conn = getConnection();
        try {
            stmt = conn.createStatement();
            // verify we have the MOVIE table
            boolean found = false;
            // Null for catalog, schema pattern, table pattern and types asks for every table the
            // database reports, system tables included; column 3 of each metadata row is
            // TABLE_NAME.
            resultSet = conn.getMetaData().getTables(null, null, null, null);
            while (resultSet.next()) {
                String foundTable = resultSet.getString(3);
                // The comparison is exact and case-sensitive. Derby stores unquoted identifiers in
                // upper case, so the unquoted CREATE TABLE MOVIE below yields a table that this
                // check finds on the next start.
                if (foundTable.equals("MOVIE")) {
                    logger.info("Checked existing movie db table exist");
                    found = true;
                    break;
                }
            }
            if (!found) {
                logger.info("Movie db table does not exist yet ! now creating it");
                // The column order here is the positional order that insertIntoMovieTable relies
                // on with INSERT INTO MOVIE VALUES: id first, filled by DEFAULT because it is
                // generated always, then media_file_path through last_played_date as parameters 1
                // to 23. Adding, removing or reordering a column means renumbering every setX call
                // in that insert.
                stmt.executeUpdate("CREATE TABLE MOVIE (id INT generated always as identity NOT NULL PRIMARY KEY, media_file_path VARCHAR(32672), title VARCHAR(250) NOT NULL, movie_year SMALLINT, description VARCHAR(32672), imdb_id VARCHAR(50), tmdb_id int, tagline VARCHAR(32672), vote_count int, path VARCHAR(32672), file_hash VARCHAR(250), media_height SMALLINT, media_width SMALLINT, media_bitrate SMALLINT, media_decoder VARCHAR(50), media_frame_rate FLOAT, media_duration SMALLINT, media_audio_bitrate SMALLINT, media_audio_decoder VARCHAR(50), media_audio_sampling_rate SMALLINT, media_audio_channels SMALLINT, added_date TIMESTAMP, updated_date TIMESTAMP, last_played_date TIMESTAMP )");
            }
        } catch (SQLException ex) {
            // Only a warning is logged, and callers get no signal; if the table is still missing,
            // every later query in this class fails and logs its own error.
            logger.warn("Could not create movie table", ex);
        } finally {
            try {
                if (stmt != null) stmt.close();
                if (resultSet != null) resultSet.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
    }

    /**
     * Overwrites six columns of row movieID (title, imdb_id, description, tagline, tmdb_id,
     * movie_year) with values from a TMDb MovieDb. Media, hash, path and date columns are left
     * untouched. It returns nothing and only logs SQL failures, so a caller cannot tell whether
     * any row matched.
     */
    public static void updateMovieTable(MovieDb movie, Integer movieID) {
        PreparedStatement psInsert = null;
        Connection conn = null;
        conn = getConnection();
        try {
            // movieID is written into the SQL text, so each id gives a different statement string;
            // only the six SET values are bound, by index, in the order they appear in SET.
            psInsert = conn.prepareStatement("UPDATE MOVIE SET title = ?, imdb_id = ?, description = ?, tagline = ?, tmdb_id = ?, movie_year = ? WHERE id = " + movieID);
            psInsert.setString(1, movie.getTitle());
            psInsert.setString(2, movie.getImdbID());
            psInsert.setString(3, movie.getOverview());
            psInsert.setString(4, movie.getTagline());
            psInsert.setInt(5, movie.getId());
            // A new calendar starts at the current time, but it is read only after setTime has
            // replaced that time with a successfully parsed release date.
            Calendar cal = new GregorianCalendar();
            Date releaseDate = null;
            if (movie.getReleaseDate() != null) {
                try {
                    // A ParseException is only logged; releaseDate stays null and the year falls
                    // back to -1 below.
                    // The files of one drop are updated at the same moment, and a SimpleDateFormat
                    // parses one date at a time.
                    synchronized (SIMPLE_DATE_FORMAT_V3) {
                        releaseDate = SIMPLE_DATE_FORMAT_V3.parse(movie.getReleaseDate());
                    }
                } catch (ParseException ex) {
                    logger.warn("Could not parse this date: " + movie.getReleaseDate());
                }
                if (releaseDate != null) {
                    cal.setTime(releaseDate);
                }
            }
            // A year is written only when a release date string exists and parsed; otherwise -1 is
            // stored. For example, a date that parses to a Date in 2009 stores 2009, and an
            // unparseable string stores -1. insertIntoMovieTable stores 0 for a missing year, so
            // both 0 and -1 can stand for an unknown year in this column.
            if (movie.getReleaseDate() != null && releaseDate != null) {
                psInsert.setInt(6, cal.get(Calendar.YEAR));
            } else {
                psInsert.setInt(6, -1);
            }
            // The affected-row count is not checked, so the success line below is logged even when
            // no row has this id.
            psInsert.executeUpdate();
            logger.info("Updated  movie id : " + movieID + " with name: " + movie.getTitle());
        } catch (SQLException ex) {
            logger.error("Could not update movie id " + movieID, ex);
        } finally {
            try {
                if (psInsert != null) psInsert.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
    }

    /**
     * Synchronized because the files of one drop are stored at the same moment, and concurrent
     * inserts contend for the identity value until Derby gives up on a lock.
     */
    public static synchronized Integer insertIntoMovieTable(MovieDetails movieDetails) {
        // Returns the generated id of the new row, or null when the insert throws an SQLException
        // or the driver returns no key. Each parameter index below follows the column order of the
        // CREATE TABLE in createMovieTable, with id left out.
        PreparedStatement psInsert = null;
        ResultSet generatedKeys = null;
        Connection conn = null;
        conn = getConnection();
        try {
            // A null or empty year stores 0, and "2009" stores 2009. A non-numeric year such as
            // "n/a" throws NumberFormatException, which is not caught here, so it leaves the
            // method after the finally block has closed the connection.
            int yearInt = 0;
            if (movieDetails.getYear() != null && !movieDetails.getYear().isEmpty()) {
                yearInt = Integer.parseInt(movieDetails.getYear());
            }
            // DEFAULT fills the identity column, which is generated always and rejects an explicit
            // value; RETURN_GENERATED_KEYS is what lets getGeneratedKeys below read the new id
            // back.
            psInsert = conn.prepareStatement("INSERT INTO MOVIE VALUES (DEFAULT, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            // The media details must be non-null, and so must their audio details and the three
            // dates further down; a null in any of them is dereferenced and throws
            // NullPointerException before the insert runs.
            psInsert.setString(1, movieDetails.getMediaDetails().getFilePath());
            psInsert.setString(2, movieDetails.getTitle());
            psInsert.setInt(3, yearInt);
            psInsert.setString(4, movieDetails.getSummary());
            psInsert.setString(5, movieDetails.getImdbId());
            psInsert.setInt(6, movieDetails.getTmdbId());
            // tagline is inserted as an empty string on every insert; updateMovieTable is the only
            // method in this class that writes a real tagline.
            psInsert.setString(7, "");
            psInsert.setInt(8, movieDetails.getVoteCount());
            // The cover path goes into the path column. The read methods in this class fetch that
            // column and drop the value.
            psInsert.setString(9, movieDetails.getCoverPath());
            psInsert.setString(10, movieDetails.getFileHash());
            // The casts to short keep only the low 16 bits so the values fit the SMALLINT columns,
            // and anything above 32767 wraps. For example, a bitrate or duration of 40000 is
            // stored as 40000 - 65536 = -25536 and is read back as that negative number.
            psInsert.setShort(11, (short) movieDetails.getMediaDetails().getMediaHeight());
            psInsert.setShort(12, (short) movieDetails.getMediaDetails().getMediaWidth());
            psInsert.setShort(13, (short) movieDetails.getMediaDetails().getBitrate());
            psInsert.setString(14, movieDetails.getMediaDetails().getDecoder());
            // The frame rate is a float and goes into the FLOAT column without any cast or
            // narrowing.
            psInsert.setFloat(15, movieDetails.getMediaDetails().getFrameRate());
            psInsert.setShort(16, (short) movieDetails.getMediaDetails().getDuration());
            psInsert.setShort(17, (short) movieDetails.getMediaDetails().getAudioDetails().getAudioBitRate());
            psInsert.setString(18, movieDetails.getMediaDetails().getAudioDetails().getAudioDecoder());
            psInsert.setShort(19, (short) movieDetails.getMediaDetails().getAudioDetails().getAudioSamplingRate());
            psInsert.setShort(20, (short) movieDetails.getMediaDetails().getAudioDetails().getAudioChannels());
            psInsert.setDate(21, new java.sql.Date(movieDetails.getAddedDate().getTime()));
            psInsert.setDate(22, new java.sql.Date(movieDetails.getUpdatedDate().getTime()));
            psInsert.setDate(23, new java.sql.Date(movieDetails.getLastPlayedDate().getTime()));
            // result is the number of inserted rows, 1 on success; it is only logged.
            int result = psInsert.executeUpdate();
            generatedKeys = psInsert.getGeneratedKeys();
            Integer movieID = null;
            // A table with one identity column yields at most one key row. If none comes back,
            // movieID stays null and null is returned even though the row was inserted.
            if (generatedKeys.next()) {
                movieID = generatedKeys.getInt(1);
            }
            logger.info("Inserted = " + result + " movie : " + movieDetails.getTitle());
            // Returning from inside the try still runs the finally block, so the statement, the
            // key result set and the connection are closed before the caller gets the id.
            return movieID;
        } catch (SQLException ex) {
            logger.error("Could not insert into movie table", ex);
        } finally {
            try {
                if (psInsert != null) psInsert.close();
                if (generatedKeys != null) generatedKeys.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        // Reached only after an SQLException, so the caller gets null, the same answer as a
        // missing generated key.
        return null;
    }

    /**
     * Collects file_hash from every row, in whatever order Derby returns them, including nulls and
     * repeats if the table holds any. If the scan fails partway, the hashes read so far are
     * returned, and if the query fails at once, the list is empty.
     */
    public static List<String> getAllExistingHashes() {
        List<String> allHashes = Lists.newArrayList();
        PreparedStatement movieCheck = null;
        ResultSet result = null;
        Connection conn = null;
        conn = getConnection();
        try {
            movieCheck = conn.prepareStatement("SELECT file_hash FROM MOVIE");
            result = movieCheck.executeQuery();
            while (result.next()) {
                allHashes.add(result.getString(1));
            }
        } catch (SQLException ex) {
            logger.error("Could not check if hash alread exist into movie table", ex);
        } finally {
            try {
                if (movieCheck != null) movieCheck.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return allHashes;
    }

    /**
     * Returns the ids of at most 15 rows, taken from the rows sorted by title. With 20 movies, for
     * example, the five that sort last by title are left out. After a failure, the ids read so far
     * are returned.
     */
    public static List<Integer> getAllExistingMovieID() {
        List<Integer> allIDs = Lists.newArrayList();
        PreparedStatement movieCheck = null;
        ResultSet result = null;
        Connection conn = null;
        conn = getConnection();
        try {
            movieCheck = conn.prepareStatement("SELECT id FROM MOVIE ORDER BY title");
            // setMaxRows makes the driver drop every row after the fifteenth of the sorted result,
            // so the cut falls after ORDER BY, not on arbitrary rows.
            movieCheck.setMaxRows(15);
            result = movieCheck.executeQuery();
            while (result.next()) {
                allIDs.add(result.getInt(1));
            }
        } catch (SQLException ex) {
            logger.error("Could not find  movies", ex);
        } finally {
            try {
                if (movieCheck != null) movieCheck.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return allIDs;
    }

    /**
     * Removes a movie: cast links first, then genre links, then the MOVIE row. A null id returns
     * without touching the database. Unlike most methods here, it rethrows every SQLException so
     * callers learn of the failure. The three steps are not wrapped in a transaction here, so if
     * the final delete fails, the links are already gone while the row stays.
     */
    public static void deleteMovie(Integer movieID) throws SQLException {
        if (movieID == null) {
            return;
        }
        try {
            // Runs before the row is deleted. If the cast delete throws, genre links and the movie
            // row are kept; if the genre delete throws, only the cast links are gone.
            CastLinkTable.deleteCastLink(movieID);
            GenreLinkTable.deleteGenreLinks(movieID);
        } catch (SQLException ex) {
            logger.warn("Cannot delete movie id[" + movieID + "], because its cast or genre links cannot be deleted");
            throw ex;
        }

        PreparedStatement movieCheck = null;
        Connection conn = null;
        conn = getConnection();
        try {
            movieCheck = conn.prepareStatement("DELETE FROM MOVIE WHERE id = ? ");
            movieCheck.setInt(1, movieID);
            // execute returns true only when the first result is a result set, so a DELETE gives
            // false and the log line below prints false, not the number of rows removed.
            boolean result = movieCheck.execute();
            logger.info("Deleted " + result + " movies from db");
        } catch (SQLException ex) {
            logger.error("Could not delete movie id " + movieID, ex);
            throw ex;
        } finally {
            try {
                if (movieCheck != null) movieCheck.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
    }

    /**
     * Reads one row by primary key and builds a MovieDetails with its cast and genres. It returns
     * null for a null id, for an id with no row, and when the query fails before any row is built.
     */
    public static MovieDetails getMovieDetailsById(Integer movieID) {
        if (movieID == null) {
            return null;
        }
        MovieDetails movieDetails = null;
        PreparedStatement movieCheck = null;
        ResultSet result = null;
        Connection conn = null;
        conn = getConnection();
        try {
            movieCheck = conn.prepareStatement("SELECT media_file_path, title, movie_year, description, imdb_id, tmdb_id, tagline, vote_count, path, file_hash, media_height, media_width, media_bitrate, media_decoder, media_frame_rate, media_duration, media_audio_bitrate, media_audio_decoder, media_audio_sampling_rate, media_audio_channels, added_date, updated_date, last_played_date FROM MOVIE WHERE id = ? ");
            movieCheck.setInt(1, movieID);
            result = movieCheck.executeQuery();
            // id is the primary key, so at most one row comes back; if more ever arrived, the loop
            // would log a warning and keep the last one.
            while (result.next()) {
                if (movieDetails != null) {
                    logger.warn("Apparently some duplicate movie id in movie table! got more than one result");
                }
                String movieTitle = result.getString("title");
                // getShort returns 0 for SQL NULL, so a year never written reads as 0 and the -1
                // from updateMovieTable stays -1. The year is later turned into a string, so
                // MovieDetails sees "2009", "0" or "-1".
                int movieYear = result.getShort("movie_year");
                String description = result.getString("description");
                String imdbID = result.getString("imdb_id");
                int tmdbID = result.getInt("tmdb_id");
                // The tagline and path values are fetched and discarded, so they do not reach
                // MovieDetails through this method.
                result.getString("tagline");
                int voteCount = result.getInt("vote_count");
                result.getString("path");
                String hash = result.getString("file_hash");
                int mediaHeight = result.getShort("media_height");
                int mediaWidth = result.getShort("media_width");
                int mediaBitrate = result.getShort("media_bitrate");
                String mediaDecoder = result.getString("media_decoder");
                float mediaFrameRate = result.getFloat("media_frame_rate");
                int mediaDuration = result.getShort("media_duration");
                int audioBitrate = result.getShort("media_audio_bitrate");
                String audioDecoder = result.getString("media_audio_decoder");
                int audioSamplingRate = result.getShort("media_audio_sampling_rate");
                int audioChannels = result.getShort("media_audio_channels");
                String filePath = result.getString("media_file_path");
                // getDate returns null for a NULL column, so the dates handed to MovieDetails can
                // be null here even though the insert needs all three non-null.
                Date addedDate = result.getDate("added_date");
                Date updatedDate = result.getDate("updated_date");
                Date lastPlayedDate = result.getDate("last_played_date");
                // Each call is a further lookup through the link tables; it runs while this
                // method's connection and result set are still open.
                List<CastDetails> casts = CastLinkTable.getCastByMovieID(movieID);
                List<String> genres = GenreLinkTable.getGenresByMovieID(movieID);
                MovieMediaAudioDetails audioDetails = new MovieMediaAudioDetails(audioBitrate, audioDecoder, audioSamplingRate, audioChannels);
                MovieMediaDetails mediaDetails = new MovieMediaDetails(filePath, mediaHeight, mediaWidth, mediaBitrate, mediaDecoder, mediaFrameRate, mediaDuration, audioDetails);
                // movieYear + "" turns the int into its decimal string for MovieDetails; the empty
                // string takes the argument slot where the other read methods also pass an empty
                // string.
                movieDetails = new MovieDetails(movieID, movieTitle, movieYear + "", imdbID, tmdbID, description, voteCount, "", hash, mediaDetails, casts, genres, addedDate, updatedDate, lastPlayedDate);
            }
        } catch (SQLException ex) {
            logger.error("Could not find movie id by tmdb into movie table", ex);
        } finally {
            try {
                if (movieCheck != null) movieCheck.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return movieDetails;
    }

    /**
     * Counts the rows whose file_hash equals the argument and reports whether there is at least
     * one. A null hash binds SQL NULL, and file_hash = NULL is never true, so it counts 0 and
     * answers false. An SQL failure also answers false, the same as not found.
     */
    public static boolean movieFileAlreadyExist(String fileHash) {
        PreparedStatement movieCheck = null;
        ResultSet result = null;
        Connection conn = null;
        conn = getConnection();
        try {
            movieCheck = conn.prepareStatement("SELECT COUNT(id) FROM MOVIE WHERE file_hash = ?");
            movieCheck.setString(1, fileHash);
            result = movieCheck.executeQuery();
            // COUNT with no GROUP BY yields exactly one row, so the result of next() is not
            // checked; the count is read twice, once for the log line and once for the test.
            result.next();
            logger.info("count = " + result.getInt(1));
            boolean alreadyExist = result.getInt(1) > 0;
            if (alreadyExist) {
                logger.info("Movie with hash " + fileHash + " already exist, skip add");
            } else {
                logger.info("Movie with hash " + fileHash + " does not exist yet, add it");
            }
            return alreadyExist;
        } catch (SQLException ex) {
            logger.error("Could not check if hash alread exist into movie table", ex);
        } finally {
            try {
                if (movieCheck != null) movieCheck.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return false;
    }

    /**
     * Loads every row sorted by title. The search methods fall back to this for a null or empty
     * search string, and in that case their orderBy argument has no effect. After a failure, the
     * movies built so far are returned.
     */
    public static List<MovieDetails> findAllMovies() {
        PreparedStatement movieSearchQuery = null;
        ResultSet result = null;
        List<MovieDetails> results = Lists.newArrayList();
        Connection conn = null;
        conn = getConnection();
        try {
            // Unlike the search queries, this one selects plain id and tmdb_id without aliases, so
            // the column reads below use those plain names.
            String sqlToExecute = "SELECT id, media_file_path, title, movie_year, description, imdb_id, tmdb_id, tagline, vote_count, path, file_hash, media_height, media_width, media_bitrate, media_decoder, media_frame_rate, media_duration, media_audio_bitrate, media_audio_decoder, media_audio_sampling_rate, media_audio_channels, added_date, updated_date, last_played_date FROM MOVIE ORDER BY title";
            movieSearchQuery = conn.prepareStatement(sqlToExecute);
            result = movieSearchQuery.executeQuery();
            // Every row adds two more lookups through CastLinkTable and GenreLinkTable; for
            // example, 100 movies cause 200 link lookups on top of this query.
            while (result.next()) {
                int movieID = result.getInt("id");
                String movieTitle = result.getString("title");
                int movieYear = result.getShort("movie_year");
                String description = result.getString("description");
                String imdbID = result.getString("imdb_id");
                int tmdbID = result.getInt("tmdb_id");
                result.getString("tagline");
                int voteCount = result.getInt("vote_count");
                result.getString("path");
                String hash = result.getString("file_hash");
                int mediaHeight = result.getShort("media_height");
                int mediaWidth = result.getShort("media_width");
                int mediaBitrate = result.getShort("media_bitrate");
                String mediaDecoder = result.getString("media_decoder");
                float mediaFrameRate = result.getFloat("media_frame_rate");
                int mediaDuration = result.getShort("media_duration");
                int audioBitrate = result.getShort("media_audio_bitrate");
                String audioDecoder = result.getString("media_audio_decoder");
                int audioSamplingRate = result.getShort("media_audio_sampling_rate");
                int audioChannels = result.getShort("media_audio_channels");
                String filePath = result.getString("media_file_path");
                Date addedDate = result.getDate("added_date");
                Date updatedDate = result.getDate("updated_date");
                Date lastPlayedDate = result.getDate("last_played_date");
                List<CastDetails> casts = CastLinkTable.getCastByMovieID(movieID);
                List<String> genres = GenreLinkTable.getGenresByMovieID(movieID);
                MovieMediaAudioDetails audioDetails = new MovieMediaAudioDetails(audioBitrate, audioDecoder, audioSamplingRate, audioChannels);
                MovieMediaDetails mediaDetails = new MovieMediaDetails(filePath, mediaHeight, mediaWidth, mediaBitrate, mediaDecoder, mediaFrameRate, mediaDuration, audioDetails);
                MovieDetails movieDetails = new MovieDetails(movieID, movieTitle, movieYear + "", imdbID, tmdbID, description, voteCount, "", hash, mediaDetails, casts, genres, addedDate, updatedDate, lastPlayedDate);
                results.add(movieDetails);
            }
        } catch (SQLException ex) {
            logger.error("Could not check if hash alread exist into movie table", ex);
        } finally {
            try {
                if (movieSearchQuery != null) movieSearchQuery.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return results;
    }

    /**
     * Case-insensitive substring match on title. The column is upper-cased in SQL and the search
     * string in Java, and the string is wrapped in % wildcards, so "ring" becomes "%RING%" and
     * matches a title with "Ring" anywhere in it. A % or _ in the input keeps its LIKE meaning,
     * because it is not escaped.
     */
    public static List<MovieDetails> findMovieByTitle(String searchString, MovieDetails.OrderBy orderBy) {
        if (searchString == null || searchString.isEmpty()) {
            return findAllMovies();
        }
        searchString = searchString.toUpperCase();
        PreparedStatement movieSearchQuery = null;
        ResultSet result = null;
        List<MovieDetails> results = Lists.newArrayList();
        Connection conn = null;
        conn = getConnection();
        try {
            // The orderBy clause is pasted into the SQL text, not bound, so it has to be valid SQL
            // for this SELECT. The m alias and the movie_id and movie_tmdb_id aliases keep the
            // select list the same as in the join-based searches; with no join here, DISTINCT only
            // folds rows that are identical in every selected column.
            String sqlToExecute = "SELECT DISTINCT m.id AS movie_id, media_file_path, title, movie_year, description, imdb_id, m.tmdb_id AS movie_tmdb_id, tagline, vote_count, path, file_hash, media_height, media_width, media_bitrate, media_decoder, media_frame_rate, media_duration, media_audio_bitrate, media_audio_decoder, media_audio_sampling_rate, media_audio_channels, added_date, updated_date, last_played_date FROM MOVIE m  WHERE (UPPER(title) LIKE ?) ORDER BY " + orderBy.getOrderByClause();
            movieSearchQuery = conn.prepareStatement(sqlToExecute);
            movieSearchQuery.setString(1, "%" + searchString + "%");
            result = movieSearchQuery.executeQuery();
            while (result.next()) {
                // The result set labels aliased columns by their AS names, so id and tmdb_id are
                // read as movie_id and movie_tmdb_id here and in the other search methods.
                int movieID = result.getInt("movie_id");
                String movieTitle = result.getString("title");
                int movieYear = result.getShort("movie_year");
                String description = result.getString("description");
                String imdbID = result.getString("imdb_id");
                int tmdbID = result.getInt("movie_tmdb_id");
                result.getString("tagline");
                int voteCount = result.getInt("vote_count");
                result.getString("path");
                String hash = result.getString("file_hash");
                int mediaHeight = result.getShort("media_height");
                int mediaWidth = result.getShort("media_width");
                int mediaBitrate = result.getShort("media_bitrate");
                String mediaDecoder = result.getString("media_decoder");
                float mediaFrameRate = result.getFloat("media_frame_rate");
                int mediaDuration = result.getShort("media_duration");
                int audioBitrate = result.getShort("media_audio_bitrate");
                String audioDecoder = result.getString("media_audio_decoder");
                int audioSamplingRate = result.getShort("media_audio_sampling_rate");
                int audioChannels = result.getShort("media_audio_channels");
                String filePath = result.getString("media_file_path");
                Date addedDate = result.getDate("added_date");
                Date updatedDate = result.getDate("updated_date");
                Date lastPlayedDate = result.getDate("last_played_date");
                // As in findAllMovies, each matching movie costs two more link lookups while this
                // result set stays open.
                List<CastDetails> casts = CastLinkTable.getCastByMovieID(movieID);
                List<String> genres = GenreLinkTable.getGenresByMovieID(movieID);
                MovieMediaAudioDetails audioDetails = new MovieMediaAudioDetails(audioBitrate, audioDecoder, audioSamplingRate, audioChannels);
                MovieMediaDetails mediaDetails = new MovieMediaDetails(filePath, mediaHeight, mediaWidth, mediaBitrate, mediaDecoder, mediaFrameRate, mediaDuration, audioDetails);
                MovieDetails movieDetails = new MovieDetails(movieID, movieTitle, movieYear + "", imdbID, tmdbID, description, voteCount, "", hash, mediaDetails, casts, genres, addedDate, updatedDate, lastPlayedDate);
                results.add(movieDetails);
            }
        } catch (SQLException ex) {
            logger.error("Could not find movie in movie table", ex);
        } finally {
            try {
                if (movieSearchQuery != null) movieSearchQuery.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return results;
    }

    /**
     * Find movie(s) by title, path, cast or genre, using a like query
     */
    public static List<MovieDetails> findMovieByAll(String searchString, MovieDetails.OrderBy orderBy) {
        // A null or empty search string lists everything through findAllMovies, sorted by title
        // whatever orderBy says.
        if (searchString == null || searchString.isEmpty()) {
            return findAllMovies();
        }
        searchString = searchString.toUpperCase();
        PreparedStatement movieSearchQuery = null;
        ResultSet result = null;
        List<MovieDetails> results = Lists.newArrayList();
        Connection conn = null;
        conn = getConnection();
        try {
            // The LEFT JOINs keep movies that have no cast or genre links, so a title or file-path
            // match still counts. A movie appears once per combination of its cast and genre links
            // before DISTINCT folds them; for example, 3 cast links and 2 genre links give up to 6
            // joined rows, and DISTINCT reduces them to one because only MOVIE columns are
            // selected.
            String sqlToExecute = "SELECT DISTINCT m.id AS movie_id, media_file_path, title, movie_year, description, imdb_id, m.tmdb_id AS movie_tmdb_id, tagline, vote_count, path, file_hash, media_height, media_width, media_bitrate, media_decoder, media_frame_rate, media_duration, media_audio_bitrate, media_audio_decoder, media_audio_sampling_rate, media_audio_channels, added_date, updated_date, last_played_date FROM MOVIE m  LEFT JOIN CAST_LINK cl ON (cl.movie_id = m.id) LEFT JOIN MOVIE_CAST c ON (c.id = cl.tmdb_id) LEFT JOIN GENRE_LINK gl ON (gl.movie_id = m.id) LEFT JOIN MOVIE_GENRE g ON (g.id = gl.genre_id) WHERE (UPPER(title) LIKE ? OR UPPER(media_file_path) LIKE ?) OR (UPPER(c.name) LIKE  ?) OR (UPPER(g.name) LIKE ?) ORDER BY " + orderBy.getOrderByClause();
            movieSearchQuery = conn.prepareStatement(sqlToExecute);
            // The same %SEARCH% pattern is bound to all four markers, which test title, file path,
            // cast name and genre name in that order.
            movieSearchQuery.setString(1, "%" + searchString + "%");
            movieSearchQuery.setString(2, "%" + searchString + "%");
            movieSearchQuery.setString(3, "%" + searchString + "%");
            movieSearchQuery.setString(4, "%" + searchString + "%");
            result = movieSearchQuery.executeQuery();
            while (result.next()) {
                int movieID = result.getInt("movie_id");
                String movieTitle = result.getString("title");
                int movieYear = result.getShort("movie_year");
                String description = result.getString("description");
                String imdbID = result.getString("imdb_id");
                int tmdbID = result.getInt("movie_tmdb_id");
                result.getString("tagline");
                int voteCount = result.getInt("vote_count");
                result.getString("path");
                String hash = result.getString("file_hash");
                int mediaHeight = result.getShort("media_height");
                int mediaWidth = result.getShort("media_width");
                int mediaBitrate = result.getShort("media_bitrate");
                String mediaDecoder = result.getString("media_decoder");
                float mediaFrameRate = result.getFloat("media_frame_rate");
                int mediaDuration = result.getShort("media_duration");
                int audioBitrate = result.getShort("media_audio_bitrate");
                String audioDecoder = result.getString("media_audio_decoder");
                int audioSamplingRate = result.getShort("media_audio_sampling_rate");
                int audioChannels = result.getShort("media_audio_channels");
                String filePath = result.getString("media_file_path");
                Date addedDate = result.getDate("added_date");
                Date updatedDate = result.getDate("updated_date");
                Date lastPlayedDate = result.getDate("last_played_date");
                List<CastDetails> casts = CastLinkTable.getCastByMovieID(movieID);
                List<String> genres = GenreLinkTable.getGenresByMovieID(movieID);
                MovieMediaAudioDetails audioDetails = new MovieMediaAudioDetails(audioBitrate, audioDecoder, audioSamplingRate, audioChannels);
                MovieMediaDetails mediaDetails = new MovieMediaDetails(filePath, mediaHeight, mediaWidth, mediaBitrate, mediaDecoder, mediaFrameRate, mediaDuration, audioDetails);
                MovieDetails movieDetails = new MovieDetails(movieID, movieTitle, movieYear + "", imdbID, tmdbID, description, voteCount, "", hash, mediaDetails, casts, genres, addedDate, updatedDate, lastPlayedDate);
                results.add(movieDetails);
            }
        } catch (SQLException ex) {
            logger.error("Could not check if hash alread exist into movie table", ex);
        } finally {
            try {
                if (movieSearchQuery != null) movieSearchQuery.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return results;
    }

    /**
     * Lists movies with a linked genre whose name contains the search string, ignoring case. The
     * joins are LEFT, but a movie with no genre gets NULL for g.name, and NULL LIKE never matches,
     * so such movies drop out. Searching "DRAMA" on a movie linked to both Drama and Melodrama
     * gives two joined rows, which DISTINCT folds into one.
     */
    public static List<MovieDetails> findMovieByGenre(String searchString, MovieDetails.OrderBy orderBy) {
        if (searchString == null || searchString.isEmpty()) {
            return findAllMovies();
        }
        searchString = searchString.toUpperCase();
        PreparedStatement movieSearchQuery = null;
        ResultSet result = null;
        List<MovieDetails> results = Lists.newArrayList();
        Connection conn = null;
        conn = getConnection();
        try {
            String sqlToExecute = "SELECT DISTINCT m.id AS movie_id, media_file_path, title, movie_year, description, imdb_id, m.tmdb_id AS movie_tmdb_id, tagline, vote_count, path, file_hash, media_height, media_width, media_bitrate, media_decoder, media_frame_rate, media_duration, media_audio_bitrate, media_audio_decoder, media_audio_sampling_rate, media_audio_channels, added_date, updated_date, last_played_date FROM MOVIE m  LEFT JOIN GENRE_LINK gl ON (gl.movie_id = m.id) LEFT JOIN MOVIE_GENRE g ON (g.id = gl.genre_id) WHERE (UPPER(g.name) LIKE ?) ORDER BY " + orderBy.getOrderByClause();
            movieSearchQuery = conn.prepareStatement(sqlToExecute);
            // One pattern wrapped in % is bound, so any genre name containing the upper-cased text
            // matches.
            movieSearchQuery.setString(1, "%" + searchString + "%");
            result = movieSearchQuery.executeQuery();
            while (result.next()) {
                int movieID = result.getInt("movie_id");
                String movieTitle = result.getString("title");
                int movieYear = result.getShort("movie_year");
                String description = result.getString("description");
                String imdbID = result.getString("imdb_id");
                int tmdbID = result.getInt("movie_tmdb_id");
                result.getString("tagline");
                int voteCount = result.getInt("vote_count");
                result.getString("path");
                String hash = result.getString("file_hash");
                int mediaHeight = result.getShort("media_height");
                int mediaWidth = result.getShort("media_width");
                int mediaBitrate = result.getShort("media_bitrate");
                String mediaDecoder = result.getString("media_decoder");
                float mediaFrameRate = result.getFloat("media_frame_rate");
                int mediaDuration = result.getShort("media_duration");
                int audioBitrate = result.getShort("media_audio_bitrate");
                String audioDecoder = result.getString("media_audio_decoder");
                int audioSamplingRate = result.getShort("media_audio_sampling_rate");
                int audioChannels = result.getShort("media_audio_channels");
                String filePath = result.getString("media_file_path");
                Date addedDate = result.getDate("added_date");
                Date updatedDate = result.getDate("updated_date");
                Date lastPlayedDate = result.getDate("last_played_date");
                List<CastDetails> casts = CastLinkTable.getCastByMovieID(movieID);
                List<String> genres = GenreLinkTable.getGenresByMovieID(movieID);
                MovieMediaAudioDetails audioDetails = new MovieMediaAudioDetails(audioBitrate, audioDecoder, audioSamplingRate, audioChannels);
                MovieMediaDetails mediaDetails = new MovieMediaDetails(filePath, mediaHeight, mediaWidth, mediaBitrate, mediaDecoder, mediaFrameRate, mediaDuration, audioDetails);
                MovieDetails movieDetails = new MovieDetails(movieID, movieTitle, movieYear + "", imdbID, tmdbID, description, voteCount, "", hash, mediaDetails, casts, genres, addedDate, updatedDate, lastPlayedDate);
                results.add(movieDetails);
            }
        } catch (SQLException ex) {
            logger.error("Could not check if hash alread exist into movie table", ex);
        } finally {
            try {
                if (movieSearchQuery != null) movieSearchQuery.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return results;
    }

    /**
     * Exact match on movie_year after parsing the search string as an integer. A non-number, or a
     * year outside 1700 to 2200, returns an empty list without opening a connection. For example,
     * "1999" queries movie_year = 1999, while "99", "abc" and " 1999" all return empty, since
     * parseInt rejects the leading space.
     */
    public static List<MovieDetails> findMovieByYear(String searchString, MovieDetails.OrderBy orderBy) {
        if (searchString == null || searchString.isEmpty()) {
            return findAllMovies();
        }
        Integer year = 0;
        try {
            year = Integer.parseInt(searchString);
        } catch (Exception e) {
            // Collections.EMPTY_LIST is immutable, unlike the list built on the normal path, so a
            // caller that adds to the result gets UnsupportedOperationException on these early
            // returns.
            return Collections.EMPTY_LIST;
        }
        // The range also excludes 0 and -1, the values that insertIntoMovieTable and
        // updateMovieTable store for an unknown year, so movies without a year cannot be found
        // through this method.
        if (year > 2200 || year < 1700) {
            return Collections.EMPTY_LIST;
        }
        PreparedStatement movieSearchQuery = null;
        ResultSet result = null;
        List<MovieDetails> results = Lists.newArrayList();
        logger.info("Going to search movies by year = " + year);
        Connection conn = null;
        conn = getConnection();
        try {
            String sqlToExecute = "SELECT DISTINCT m.id AS movie_id, media_file_path, title, movie_year, description, imdb_id, m.tmdb_id AS movie_tmdb_id, tagline, vote_count, path, file_hash, media_height, media_width, media_bitrate, media_decoder, media_frame_rate, media_duration, media_audio_bitrate, media_audio_decoder, media_audio_sampling_rate, media_audio_channels, added_date, updated_date, last_played_date FROM MOVIE m  WHERE (movie_year = ?) ORDER BY " + orderBy.getOrderByClause();
            movieSearchQuery = conn.prepareStatement(sqlToExecute);
            // The year is bound as an int against the SMALLINT column, so there is no LIKE
            // matching here and "199" does not find 1999.
            movieSearchQuery.setInt(1, year);
            result = movieSearchQuery.executeQuery();
            while (result.next()) {
                int movieID = result.getInt("movie_id");
                String movieTitle = result.getString("title");
                int movieYear = result.getShort("movie_year");
                String description = result.getString("description");
                String imdbID = result.getString("imdb_id");
                int tmdbID = result.getInt("movie_tmdb_id");
                result.getString("tagline");
                int voteCount = result.getInt("vote_count");
                result.getString("path");
                String hash = result.getString("file_hash");
                int mediaHeight = result.getShort("media_height");
                int mediaWidth = result.getShort("media_width");
                int mediaBitrate = result.getShort("media_bitrate");
                String mediaDecoder = result.getString("media_decoder");
                float mediaFrameRate = result.getFloat("media_frame_rate");
                int mediaDuration = result.getShort("media_duration");
                int audioBitrate = result.getShort("media_audio_bitrate");
                String audioDecoder = result.getString("media_audio_decoder");
                int audioSamplingRate = result.getShort("media_audio_sampling_rate");
                int audioChannels = result.getShort("media_audio_channels");
                String filePath = result.getString("media_file_path");
                Date addedDate = result.getDate("added_date");
                Date updatedDate = result.getDate("updated_date");
                Date lastPlayedDate = result.getDate("last_played_date");
                List<CastDetails> casts = CastLinkTable.getCastByMovieID(movieID);
                List<String> genres = GenreLinkTable.getGenresByMovieID(movieID);
                MovieMediaAudioDetails audioDetails = new MovieMediaAudioDetails(audioBitrate, audioDecoder, audioSamplingRate, audioChannels);
                MovieMediaDetails mediaDetails = new MovieMediaDetails(filePath, mediaHeight, mediaWidth, mediaBitrate, mediaDecoder, mediaFrameRate, mediaDuration, audioDetails);
                MovieDetails movieDetails = new MovieDetails(movieID, movieTitle, movieYear + "", imdbID, tmdbID, description, voteCount, "", hash, mediaDetails, casts, genres, addedDate, updatedDate, lastPlayedDate);
                results.add(movieDetails);
            }
        } catch (SQLException ex) {
            logger.error("Could not check if hash alread exist into movie table", ex);
        } finally {
            try {
                if (movieSearchQuery != null) movieSearchQuery.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return results;
    }

    /**
     * Lists movies with a linked cast member whose name contains the search string, ignoring case.
     * CAST_LINK.tmdb_id joins to MOVIE_CAST.id. As with the genre search, a movie without cast
     * gets NULL for c.name and fails the WHERE test despite the LEFT JOIN, and DISTINCT folds
     * several matching cast members into one row per movie.
     */
    public static List<MovieDetails> findMovieByCast(String searchString, MovieDetails.OrderBy orderBy) {
        if (searchString == null || searchString.isEmpty()) {
            return findAllMovies();
        }
        searchString = searchString.toUpperCase();
        PreparedStatement movieSearchQuery = null;
        ResultSet result = null;
        List<MovieDetails> results = Lists.newArrayList();
        Connection conn = null;
        conn = getConnection();
        try {
            String sqlToExecute = "SELECT DISTINCT m.id AS movie_id, media_file_path, title, movie_year, description, imdb_id, m.tmdb_id AS movie_tmdb_id, tagline, vote_count, path, file_hash, media_height, media_width, media_bitrate, media_decoder, media_frame_rate, media_duration, media_audio_bitrate, media_audio_decoder, media_audio_sampling_rate, media_audio_channels, added_date, updated_date, last_played_date FROM MOVIE m  LEFT JOIN CAST_LINK cl ON (cl.movie_id = m.id) LEFT JOIN MOVIE_CAST c ON (c.id = cl.tmdb_id) WHERE  (UPPER(c.name) LIKE  ?) ORDER BY " + orderBy.getOrderByClause();
            movieSearchQuery = conn.prepareStatement(sqlToExecute);
            // The pattern is the upper-cased input wrapped in %, so a part of a name such as "SMI"
            // matches any cast name containing it.
            movieSearchQuery.setString(1, "%" + searchString + "%");
            result = movieSearchQuery.executeQuery();
            while (result.next()) {
                int movieID = result.getInt("movie_id");
                String movieTitle = result.getString("title");
                int movieYear = result.getShort("movie_year");
                String description = result.getString("description");
                String imdbID = result.getString("imdb_id");
                int tmdbID = result.getInt("movie_tmdb_id");
                result.getString("tagline");
                int voteCount = result.getInt("vote_count");
                result.getString("path");
                String hash = result.getString("file_hash");
                int mediaHeight = result.getShort("media_height");
                int mediaWidth = result.getShort("media_width");
                int mediaBitrate = result.getShort("media_bitrate");
                String mediaDecoder = result.getString("media_decoder");
                float mediaFrameRate = result.getFloat("media_frame_rate");
                int mediaDuration = result.getShort("media_duration");
                int audioBitrate = result.getShort("media_audio_bitrate");
                String audioDecoder = result.getString("media_audio_decoder");
                int audioSamplingRate = result.getShort("media_audio_sampling_rate");
                int audioChannels = result.getShort("media_audio_channels");
                String filePath = result.getString("media_file_path");
                Date addedDate = result.getDate("added_date");
                Date updatedDate = result.getDate("updated_date");
                Date lastPlayedDate = result.getDate("last_played_date");
                List<CastDetails> casts = CastLinkTable.getCastByMovieID(movieID);
                List<String> genres = GenreLinkTable.getGenresByMovieID(movieID);
                MovieMediaAudioDetails audioDetails = new MovieMediaAudioDetails(audioBitrate, audioDecoder, audioSamplingRate, audioChannels);
                MovieMediaDetails mediaDetails = new MovieMediaDetails(filePath, mediaHeight, mediaWidth, mediaBitrate, mediaDecoder, mediaFrameRate, mediaDuration, audioDetails);
                MovieDetails movieDetails = new MovieDetails(movieID, movieTitle, movieYear + "", imdbID, tmdbID, description, voteCount, "", hash, mediaDetails, casts, genres, addedDate, updatedDate, lastPlayedDate);
                results.add(movieDetails);
            }
        } catch (SQLException ex) {
            logger.error("Could not check if hash alread exist into movie table", ex);
        } finally {
            try {
                if (movieSearchQuery != null) movieSearchQuery.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return results;
    }

    public static List<MovieDetails> findMovieByFileName(String searchString, MovieDetails.OrderBy orderBy) {
        if (searchString == null || searchString.isEmpty()) {
            return findAllMovies();
        }
        // Upper-casing the input and the column makes the path match case-insensitive, and the %
        // wildcards added below let a bare file name match a full stored path; "matrix" becomes
        // "%MATRIX%". Path separators in the input are matched literally.
        searchString = searchString.toUpperCase();
        PreparedStatement movieSearchQuery = null;
        ResultSet result = null;
        List<MovieDetails> results = Lists.newArrayList();
        Connection conn = null;
        conn = getConnection();
        try {
            // Matches against media_file_path, which updateFilePath keeps current when a file moves.
            String sqlToExecute = "SELECT DISTINCT m.id AS movie_id, media_file_path, title, movie_year, description, imdb_id, m.tmdb_id AS movie_tmdb_id, tagline, vote_count, path, file_hash, media_height, media_width, media_bitrate, media_decoder, media_frame_rate, media_duration, media_audio_bitrate, media_audio_decoder, media_audio_sampling_rate, media_audio_channels, added_date, updated_date, last_played_date FROM MOVIE m  WHERE (UPPER(media_file_path) LIKE ? ) ORDER BY " + orderBy.getOrderByClause();
            movieSearchQuery = conn.prepareStatement(sqlToExecute);
            movieSearchQuery.setString(1, "%" + searchString + "%");
            result = movieSearchQuery.executeQuery();
            while (result.next()) {
                int movieID = result.getInt("movie_id");
                String movieTitle = result.getString("title");
                int movieYear = result.getShort("movie_year");
                String description = result.getString("description");
                String imdbID = result.getString("imdb_id");
                int tmdbID = result.getInt("movie_tmdb_id");
                result.getString("tagline");
                int voteCount = result.getInt("vote_count");
                result.getString("path");
                String hash = result.getString("file_hash");
                int mediaHeight = result.getShort("media_height");
                int mediaWidth = result.getShort("media_width");
                int mediaBitrate = result.getShort("media_bitrate");
                String mediaDecoder = result.getString("media_decoder");
                float mediaFrameRate = result.getFloat("media_frame_rate");
                int mediaDuration = result.getShort("media_duration");
                int audioBitrate = result.getShort("media_audio_bitrate");
                String audioDecoder = result.getString("media_audio_decoder");
                int audioSamplingRate = result.getShort("media_audio_sampling_rate");
                int audioChannels = result.getShort("media_audio_channels");
                String filePath = result.getString("media_file_path");
                Date addedDate = result.getDate("added_date");
                Date updatedDate = result.getDate("updated_date");
                Date lastPlayedDate = result.getDate("last_played_date");
                List<CastDetails> casts = CastLinkTable.getCastByMovieID(movieID);
                List<String> genres = GenreLinkTable.getGenresByMovieID(movieID);
                MovieMediaAudioDetails audioDetails = new MovieMediaAudioDetails(audioBitrate, audioDecoder, audioSamplingRate, audioChannels);
                MovieMediaDetails mediaDetails = new MovieMediaDetails(filePath, mediaHeight, mediaWidth, mediaBitrate, mediaDecoder, mediaFrameRate, mediaDuration, audioDetails);
                MovieDetails movieDetails = new MovieDetails(movieID, movieTitle, movieYear + "", imdbID, tmdbID, description, voteCount, "", hash, mediaDetails, casts, genres, addedDate, updatedDate, lastPlayedDate);
                results.add(movieDetails);
            }
        } catch (SQLException ex) {
            logger.error("Could not check if hash alread exist into movie table", ex);
        } finally {
            try {
                if (movieSearchQuery != null) movieSearchQuery.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return results;
    }

    /**
     * Looks up a movie by exact file_hash. A null hash returns null at once, and no match or an
     * SQL failure also returns null. The schema puts no unique constraint on file_hash, so several
     * rows can match; the loop then warns and keeps the last one.
     */
    public static MovieDetails findMovieByHash(String hash) {
        if (hash == null) {
            return null;
        }
        MovieDetails movieDetails = null;
        PreparedStatement movieCheck = null;
        ResultSet result = null;
        Connection conn = null;
        conn = getConnection();
        try {
            movieCheck = conn.prepareStatement("SELECT id, media_file_path, title, movie_year, description, imdb_id, tmdb_id, tagline, vote_count, path, file_hash, media_height, media_width, media_bitrate, media_decoder, media_frame_rate, media_duration, media_audio_bitrate, media_audio_decoder, media_audio_sampling_rate, media_audio_channels, added_date, updated_date, last_played_date FROM MOVIE WHERE file_hash = ? ");
            movieCheck.setString(1, hash);
            result = movieCheck.executeQuery();
            while (result.next()) {
                if (movieDetails != null) {
                    logger.warn("Apparently some duplicate file hashes in movie table! got more than one result");
                }
                int movieID = result.getInt("id");
                String movieTitle = result.getString("title");
                int movieYear = result.getShort("movie_year");
                String description = result.getString("description");
                String imdbID = result.getString("imdb_id");
                int tmdbID = result.getInt("tmdb_id");
                result.getString("tagline");
                int voteCount = result.getInt("vote_count");
                result.getString("path");
                int mediaHeight = result.getShort("media_height");
                int mediaWidth = result.getShort("media_width");
                int mediaBitrate = result.getShort("media_bitrate");
                String mediaDecoder = result.getString("media_decoder");
                float mediaFrameRate = result.getFloat("media_frame_rate");
                int mediaDuration = result.getShort("media_duration");
                int audioBitrate = result.getShort("media_audio_bitrate");
                String audioDecoder = result.getString("media_audio_decoder");
                int audioSamplingRate = result.getShort("media_audio_sampling_rate");
                int audioChannels = result.getShort("media_audio_channels");
                String filePath = result.getString("media_file_path");
                Date addedDate = result.getDate("added_date");
                Date updatedDate = result.getDate("updated_date");
                Date lastPlayedDate = result.getDate("last_played_date");
                List<CastDetails> casts = CastLinkTable.getCastByMovieID(movieID);
                List<String> genres = GenreLinkTable.getGenresByMovieID(movieID);
                MovieMediaAudioDetails audioDetails = new MovieMediaAudioDetails(audioBitrate, audioDecoder, audioSamplingRate, audioChannels);
                MovieMediaDetails mediaDetails = new MovieMediaDetails(filePath, mediaHeight, mediaWidth, mediaBitrate, mediaDecoder, mediaFrameRate, mediaDuration, audioDetails);
                // The file_hash column is not read in this method; the hash argument that matched
                // it in the WHERE clause is passed to MovieDetails instead.
                movieDetails = new MovieDetails(movieID, movieTitle, movieYear + "", imdbID, tmdbID, description, voteCount, "", hash, mediaDetails, casts, genres, addedDate, updatedDate, lastPlayedDate);
            }
        } catch (SQLException ex) {
            logger.error("Could not find movie id by hash into movie table", ex);
        } finally {
            try {
                if (movieCheck != null) movieCheck.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
        return movieDetails;
    }

    /**
     * Replaces media_file_path of row movieID, the column that findMovieByFileName and the path
     * test in findMovieByAll match against; updated_date and every other column stay as they were.
     * Failures, and ids with no row, are only logged.
     */
    public static void updateFilePath(int movieID, String newPath) {
        PreparedStatement psInsert = null;
        Connection conn = null;
        conn = getConnection();
        try {
            // movieID is a primitive int, so it enters the SQL text as plain digits; only the new
            // path is bound as a parameter.
            psInsert = conn.prepareStatement("UPDATE MOVIE SET media_file_path = ? WHERE id = " + movieID);
            psInsert.setString(1, newPath);
            psInsert.executeUpdate();
            logger.info("Updated  movie updated with new path: " + newPath);
        } catch (SQLException ex) {
            logger.error("Could not update movie path", ex);
        } finally {
            try {
                if (psInsert != null) psInsert.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
    }

    /**
     * Opens a new database connection, or returns null if it cannot be opened
     *
     * @return the connection, or null
     */
    private static Connection getConnection() {
        try {
            return DatabaseCore.newConnection();
        } catch (Exception e) {
            // Catches Exception, so runtime failures from DatabaseCore are logged here too and
            // answered with null instead of being thrown.
            logger.error(e);
        }
        return null;
    }

}
