/*
 * Checks MovieTable's searches and ordering directly against the database. The movies come from
 * the fixture and carry distinct words in title, cast, genre, file name and year. Other tests add
 * more movies, so assertions look only at known ids or at the order within whole result lists.
 */
package com.torlalin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torlalin.LibraryFixture;
import com.torlalin.dto.MovieDetails;
import com.torlalin.dto.MovieDetails.OrderBy;
import com.torlalin.dto.MovieMediaAudioDetails;
import com.torlalin.dto.MovieMediaDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The searches behind the search field's types and the order-by box.
 */
public class MovieTableSearchTest {

    /**
     * Ids of Ferret Harbour (1984, added June 2021) and Gecko Harbour (1962, added March 2019).
     * GregorianCalendar counts months from 0, so 5 is June and 2 is March. Year and added date
     * both run opposite to title order, so the three orders can be told apart.
     */
    private static int ferret;
    private static int gecko;

    @BeforeClass
    public static void storeMovies() throws Exception {
        LibraryFixture.launch();
        ferret = LibraryFixture.storeMovie("Ferret Harbour", "1984", "Noirish", "Wanda Yellowfin", new GregorianCalendar(2021, 5, 1).getTime());
        gecko = LibraryFixture.storeMovie("Gecko Harbour", "1962", "Sunny Musical", "Yuri Pallbearer", new GregorianCalendar(2019, 2, 1).getTime());
    }

    /**
     * Matching ignores case and accepts parts of words. "ferret h" matches the start of a title
     * and "pallbear" part of a cast name, while "NOIRISH" differs from the genre only in case.
     * gecko.harbour.avi is storeMovie's dotted path. ALL reaches genre and cast, but TITLE does
     * not reach cast.
     */
    @Test
    public void eachSearchTypeLooksInItsOwnColumn() {
        assertEquals(Arrays.asList(ferret), ids(MovieTable.findMovieByTitle("ferret h", OrderBy.TITLE)));
        assertEquals(Arrays.asList(gecko), ids(MovieTable.findMovieByCast("pallbear", OrderBy.TITLE)));
        assertEquals(Arrays.asList(ferret), ids(MovieTable.findMovieByGenre("NOIRISH", OrderBy.TITLE)));
        assertEquals(Arrays.asList(gecko), ids(MovieTable.findMovieByFileName("gecko.harbour.avi", OrderBy.TITLE)));
        assertEquals(Arrays.asList(ferret), ids(MovieTable.findMovieByYear("1984", OrderBy.TITLE)));
        assertEquals(Arrays.asList(gecko), ids(MovieTable.findMovieByAll("sunny musical", OrderBy.TITLE)));
        assertEquals(Arrays.asList(ferret), ids(MovieTable.findMovieByAll("yellowfin", OrderBy.TITLE)));
        assertTrue(MovieTable.findMovieByTitle("yellowfin", OrderBy.TITLE).isEmpty());
    }

    /**
     * After the path change, the search matches the new file name. The row still has its media
     * facts, such as the 23.976 frame rate given by storeMovie.
     */
    @Test
    public void aMovedFileIsFoundByItsNewPathWithItsMediaFacts() {
        int newt = LibraryFixture.storeMovie("Newt Pond", "1990", "Drama", "Ned Newt", null);
        MovieTable.updateFilePath(newt, "/elsewhere/Salamander.Night.avi");
        assertEquals(Arrays.asList(newt), ids(MovieTable.findMovieByFileName("salamander.night", OrderBy.TITLE)));
        assertEquals(Arrays.asList(newt), ids(MovieTable.findMovieByAll("salamander", OrderBy.TITLE)));
        assertEquals(23.976f, MovieTable.getMovieDetailsById(newt).getMediaDetails().getFrameRate(), 0.0001f);
    }

    /**
     * A row with a long audio codec text is refused, and insertIntoMovieTable then returns null
     * instead of an id.
     */
    @Test
    public void aRowTheTableRefusesIsNotStored() {
        MovieMediaDetails media = new MovieMediaDetails("/videos/Many.Tracks.mkv", 1080, 1920, 9000, "AVC", 24f, 120,
                new MovieMediaAudioDetails(640, "DTS / AC-3 / AC-3 / AAC LC / AAC LC / E-AC-3 / TrueHD / FLAC", 48000, 6));
        assertNull(MovieTable.insertIntoMovieTable(new MovieDetails(0, "Many Tracks", "2010", "", 0, "", 0, media.getFilePath(), "ab12",
                media, null, null, null, null, null)));
    }

    /**
     * The titles come back in String natural order, which is case-sensitive. An empty cast text
     * and a null year both act as no filter and return every movie.
     */
    @Test
    public void anEmptySearchGivesEveryMovieByTitle() {
        List<MovieDetails> all = MovieTable.findAllMovies();
        assertTrue(ids(all).containsAll(Arrays.asList(ferret, gecko)));
        List<String> titles = titles(all);
        List<String> sorted = new ArrayList<String>(titles);
        Collections.sort(sorted);
        assertEquals(sorted, titles);
        assertEquals(all.size(), MovieTable.findMovieByCast("", OrderBy.YEAR).size());
        assertEquals(all.size(), MovieTable.findMovieByYear(null, OrderBy.YEAR).size());
    }

    /**
     * "19x4" is not a number, and 1699 and 2201 lie outside the accepted years. Each gives an
     * empty list.
     */
    @Test
    public void aYearThatIsNoNumberOrOutOfRangeFindsNothing() {
        assertTrue(MovieTable.findMovieByYear("19x4", OrderBy.TITLE).isEmpty());
        assertTrue(MovieTable.findMovieByYear("1699", OrderBy.TITLE).isEmpty());
        assertTrue(MovieTable.findMovieByYear("2201", OrderBy.TITLE).isEmpty());
    }

    /**
     * The loop checks each OrderBy's database order against its comparator on the two Harbour
     * movies. The fixed lists pin the direction: YEAR puts 1962 Gecko first, ADDED_DATE puts the
     * 2019 addition first, and TITLE puts Ferret first.
     */
    @Test
    public void eachOrderByClauseSortsLikeItsComparator() {
        for (OrderBy orderBy : OrderBy.values()) {
            List<MovieDetails> found = MovieTable.findMovieByTitle("harbour", orderBy);
            List<MovieDetails> sorted = new ArrayList<MovieDetails>(found);
            Collections.sort(sorted, orderBy.getComparator());
            assertEquals(orderBy.toString(), ids(sorted), ids(found));
        }
        assertEquals(Arrays.asList(gecko, ferret), ids(MovieTable.findMovieByTitle("harbour", OrderBy.YEAR)));
        assertEquals(Arrays.asList(gecko, ferret), ids(MovieTable.findMovieByTitle("harbour", OrderBy.ADDED_DATE)));
        assertEquals(Arrays.asList(ferret, gecko), ids(MovieTable.findMovieByTitle("harbour", OrderBy.TITLE)));
    }

    /**
     * Sixteen movies are added so that more than 15 exist. Only 15 ids come back, and the first is
     * "Aardvark a", which sorts before every other stored title.
     */
    @Test
    public void startupLoadsTheFirstFifteenByTitle() {
        for (int i = 0; i < 16; i++) {
            LibraryFixture.storeMovie("Aardvark " + (char) ('a' + i), "2000", "Drama", "Ann Ant", null);
        }
        List<Integer> loaded = MovieTable.getAllExistingMovieID();
        assertEquals(15, loaded.size());
        assertEquals("Aardvark a", MovieTable.getMovieDetailsById(loaded.get(0)).getTitle());
    }

    private static List<Integer> ids(List<MovieDetails> movies) {
        List<Integer> ids = new ArrayList<Integer>();
        for (MovieDetails movie : movies) {
            ids.add(movie.getId());
        }
        return ids;
    }

    private static List<String> titles(List<MovieDetails> movies) {
        List<String> titles = new ArrayList<String>();
        for (MovieDetails movie : movies) {
            titles.add(movie.getTitle());
        }
        return titles;
    }
}
