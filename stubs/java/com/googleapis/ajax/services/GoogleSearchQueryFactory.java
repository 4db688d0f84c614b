package com.googleapis.ajax.services;

/**
 * Stand-in for the Google AJAX search client's factory, which no package registry serves: it hands
 * its application key to the queries it makes.
 */
public class GoogleSearchQueryFactory {

    private final String applicationKey;

    private GoogleSearchQueryFactory(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public static GoogleSearchQueryFactory newInstance(String applicationKey) {
        return new GoogleSearchQueryFactory(applicationKey);
    }

    public ImageSearchQuery newImageSearchQuery() {
        return new ImageSearchQuery(applicationKey);
    }
}
