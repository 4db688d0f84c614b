package com.torlalin.opensubtitle;

/**
 * A movie as OpenSubtitles knows it. The IMDb id is 0 or -1 when it gave none.
 */
public class MovieDescriptor {

    private final String name;
    private final int year;
    private final int imdbId;

    public MovieDescriptor(String name, int year, int imdbId) {
        this.name = name;
        this.year = year;
        this.imdbId = imdbId;
    }

    public String getName() {
        return name;
    }

    public int getYear() {
        return year;
    }

    public int getImdbId() {
        return imdbId;
    }

    @Override
    public String toString() {
        return name + " (" + year + ") imdb " + imdbId;
    }
}
