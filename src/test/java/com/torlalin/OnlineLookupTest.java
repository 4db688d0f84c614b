/*
 * Checks the hash lookup and the image search that import uses, after launch has run the start
 * script. A hash lookup must return a name and id, a year with a zero id, or null for an unknown
 * file. A refused connection must reach the caller as ConnectException.
 */
package com.torlalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torlalin.opensubtitle.MovieDescriptor;

import java.io.File;
import java.net.ConnectException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lookups import rests on, from a file's hash to OpenSubtitles and from a title to Google's
 * image search, against the stand-in services.
 */
public class OnlineLookupTest {

    private static final File VIDEOS = new File("src/test/resources/videos");

    @BeforeClass
    public static void startServices() throws Exception {
        LibraryFixture.launch();
    }

    @Test
    public void theHashFindsTheMovieWithOrWithoutAnImdbId() throws Exception {
        MovieDescriptor orchard = OpenSubtitleUtility.getOpenSubtitleDescriptorFromMovieFile(new File(VIDEOS, "glass_orchard_dvdrip.avi"));
        assertEquals("The Glass Orchard", orchard.getName());
        assertEquals(700101, orchard.getImdbId());
        MovieDescriptor harbour = OpenSubtitleUtility.getOpenSubtitleDescriptorFromMovieFile(new File(VIDEOS, "harbour.avi"));
        assertEquals(2004, harbour.getYear());
        assertEquals(0, harbour.getImdbId());
        assertNull(OpenSubtitleUtility.getOpenSubtitleDescriptorFromMovieFile(new File(VIDEOS, "holiday_clip.avi")));
    }

    /**
     * Pointing the HTTP proxy port at 1 makes the connection be refused. The finally block
     * restores the old port so later lookups in the JVM connect again.
     */
    @Test(expected = ConnectException.class)
    public void aRefusedConnectionReachesTheCaller() throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            OpenSubtitleUtility.getOpenSubtitleDescriptorFromMovieFile(new File(VIDEOS, "harbour.avi"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * The query is a title, a date and the word poster. An empty query and a null query both give
     * null.
     */
    @Test
    public void imageSearchSkipsLandscapePictures() {
        assertEquals("http://d3gtl9l2a4fn1j.cloudfront.net/t/p/original/harbourlights.jpg",
                MyGoogleImageSearch.searchWithGoogle("Harbour Lights 2004-05-12 poster").toString());
        assertNull(MyGoogleImageSearch.searchWithGoogle(""));
        assertNull(MyGoogleImageSearch.getUrlFromQuery(null));
    }
}
