package com.torlalin.opensubtitle;

/**
 * Looks up a MovieDescriptor from an integer imdb_id; it may throw any checked Exception.
 */
public interface MovieIdentificationService {
  public MovieDescriptor getMovieDescriptor(int imdb_id) throws Exception;
}
