package savvasdalkitsis.jtmdb;

import com.omertron.themoviedbapi.MovieDbException;
import com.omertron.themoviedbapi.TheMovieDbApi;
import com.omertron.themoviedbapi.model.MovieDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the JTMDB library's Movie, which no package registry serves: its lookups are handed
 * on to themoviedbapi with the key set in GeneralSettings.
 */
public class Movie {

    private final MovieDb movieDb;

    private Movie(MovieDb movieDb) {
        this.movieDb = movieDb;
    }

    public static List<Movie> deepSearch(String query) throws MovieDbException {
        List<Movie> movies = new ArrayList<Movie>();
        for (MovieDb found : api().searchMovie(query, 0, null, false, 0).getResults()) {
            movies.add(new Movie(found));
        }
        return movies;
    }

    public static List<Movie> imdbLookup(String imdbId) throws MovieDbException {
        MovieDb found = api().getMovieInfoImdb(imdbId, null);
        return found == null ? Collections.<Movie>emptyList() : Collections.singletonList(new Movie(found));
    }

    public static Movie getInfo(int tmdbId) throws MovieDbException {
        MovieDb found = api().getMovieInfo(tmdbId, null);
        return found == null ? null : new Movie(found);
    }

    private static TheMovieDbApi api() throws MovieDbException {
        return new TheMovieDbApi(GeneralSettings.getApiKey());
    }
}
