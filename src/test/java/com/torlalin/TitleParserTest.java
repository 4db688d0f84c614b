/*
 * Checks that file names are cut down to lower-case titles. Release tags, years, brackets, disc
 * markers and given keywords are dropped, and surrounding spaces are trimmed before comparing.
 */
package com.torlalin;

import static org.junit.Assert.assertEquals;

import com.torlalin.dto.MovieDetails;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The title import falls back on when OpenSubtitles does not know a file.
 */
public class TitleParserTest {

    @Test
    public void releaseWordsYearsAndBracketsAreDropped() {
        assertEquals("the matrix", titleOf("The.Matrix.1999.720p.BluRay.x264.mkv"));
        assertEquals("heat", titleOf("[aXXo] Heat (1995) DVDRip XviD.avi"));
        assertEquals("lost highway", titleOf("Lost_Highway-CD1.avi"));
    }

    @Test
    public void keywordsAreRemovedAsWell() {
        assertEquals("brazil", TitleParser.findTitle("Brazil.Sample.avi", new ArrayList<String>(Arrays.asList("sample"))).trim());
    }

    /**
     * A null keyword list is accepted. findTitleByFileName is applied to the parser's result, so
     * Lost_Highway-CD1.avi must end as "lost highway".
     */
    private static String titleOf(String fileName) {
        return MovieDetails.findTitleByFileName(TitleParser.findTitle(fileName, null)).trim();
    }
}
