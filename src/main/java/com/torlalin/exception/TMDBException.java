package com.torlalin.exception;

/**
 * Raised when TMDB cannot be reached or answers with an error.
 */
public class TMDBException extends Exception {

    public TMDBException(String message) {
        super(message);
    }

    public TMDBException(String message, Throwable cause) {
        super(message, cause);
    }
}
