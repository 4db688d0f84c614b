/*
 * Looks up movie metadata for a video file or an IMDb or TMDB id through three clients: an
 * OpenSubtitles client that describes a file, the JTMDB library (Movie with GeneralSettings), and
 * the v3 TheMovieDbApi. The v3 methods each build a fresh client through getTheMovieDbApi and turn
 * MovieDbException into TMDBException. The JTMDB methods set the API key on GeneralSettings before
 * each lookup. IMDb numbers are turned into "tt" ids by one shared DecimalFormat, and
 * getTMDBMovieByTMDBID runs its lookups on a shared static thread pool and blocks until they end.
 */
package com.torlalin;

import com.google.common.collect.Lists;
import com.torlalin.exception.TMDBException;
import com.torlalin.opensubtitle.MovieDescriptor;
import com.torlalin.opensubtitle.OpenSubtitlesClientMy;
import com.omertron.themoviedbapi.MovieDbException;
import com.omertron.themoviedbapi.TheMovieDbApi;
import com.omertron.themoviedbapi.model.MovieDb;
import com.omertron.themoviedbapi.model.Person;
import com.omertron.themoviedbapi.model.PersonCast;
import com.omertron.themoviedbapi.results.TmdbResultsList;
import com.omertron.themoviedbapi.wrapper.WrapperMovieCasts;

import java.io.File;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

import savvasdalkitsis.jtmdb.GeneralSettings;
import savvasdalkitsis.jtmdb.Movie;

public class OpenSubtitleUtility {
	private static final Logger logger = Logger.getLogger(OpenSubtitleUtility.class);

	/**
	 * Pads with leading zeros to at least seven digits: 12345 gives 0012345, while an eight-digit
	 * id such as 12345678 is printed in full.
	 */
	private static final NumberFormat IMDB_NUMBER_FORMAT = new DecimalFormat("0000000");
	
	/**
	 * Static and shared by every getTMDBMovieByTMDBID call; at most 20 lookups run at once and
	 * further submissions wait in its queue.
	 */
	private static ExecutorService tmdbLookupExecutor = Executors
			.newFixedThreadPool(20);


	/**
	 * Returns the last descriptor the client gives for the file, or null for an empty result or
	 * any failure other than ConnectException. ConnectException is rethrown so callers can tell a
	 * network failure apart.
	 */
	public static MovieDescriptor getOpenSubtitleDescriptorFromMovieFile(File file) throws ConnectException {
		String agent = String.format("%s %s", "USER_AGENT_PLACEHOLDER", "1.0");
		OpenSubtitlesClientMy openClient = new OpenSubtitlesClientMy(agent);

		MovieDescriptor[] movieDescriptors = null;
		MovieDescriptor movieDescriptor=null;
		try {
			movieDescriptors = openClient.getMovieDescriptors(new File[] { file });
		} catch (ConnectException ex) {
			throw ex;
		}catch (Exception ex) {
			logger.warn("Could not get opensubtitle stuff", ex);
			return null;
		}
        // Each descriptor is logged; when several come back, later ones overwrite earlier ones.
        for (MovieDescriptor theMovieDescriptor : movieDescriptors)
        {
        	logger.info(theMovieDescriptor);
        	movieDescriptor = theMovieDescriptor;
        }

		return movieDescriptor;
	}

	/**
	 * Returns the first JTMDB match for the IMDb number, or null when the lookup yields null or an
	 * empty list; any lookup exception becomes TMDBException.
	 */
	public static Movie getTMDBByIMDBID(int imdbID) throws TMDBException {
		//		Define TMDB api key that will be used by JTMDB
		GeneralSettings.setApiKey("YOUR_TMDB_API_KEY");
		List<Movie> movies = null;
		// For example 133093 becomes tt0133093.
		String formattedIMDBID = "tt"+IMDB_NUMBER_FORMAT.format(imdbID);
		try {
			movies = Movie.imdbLookup(formattedIMDBID);
		} catch (Exception ex) {
			logger.warn("JTMDB issue : ", ex);
			throw new TMDBException("Could not connect to TMDB", ex);
		}
		if (movies != null) {
			if (!movies.isEmpty()) {
				return movies.get(0);
			}
		}
		return null;
	}

	public static MovieDb getTMDBByIMDBIDv3(int imdbID) throws TMDBException {
		MovieDb result = null;
		TheMovieDbApi apiV3 = getTheMovieDbApi();

		try {
			String formattedIMDBID = "tt"+IMDB_NUMBER_FORMAT.format(imdbID);
			result = apiV3.getMovieInfoImdb(formattedIMDBID, null);
		} catch (MovieDbException ex) {
			logger.warn("Could not talk to tmdb", ex);
			throw new TMDBException("Could not talk to tmdb", ex);
		}
		// result may be null, so the title is only read after the null check.
		logger.info("Found " + (result == null ? null : result.getTitle()) + " movies");
		return result;
	}

	/**
	 * Building the client already asks TMDB for its configuration, so an unreachable TMDB fails
	 * here with a TMDBException.
	 */
	public static TheMovieDbApi getTheMovieDbApi() throws TMDBException {
		TheMovieDbApi apiV3 = null;
		try {
			apiV3 = new TheMovieDbApi("YOUR_TMDB_API_KEY");
		} catch (MovieDbException ex) {
			logger.warn("Could not instanciate tmdb", ex);
			throw new TMDBException("Could not instanciate tmdb", ex);
		}
		return apiV3;
	}

	/**
	 * Searches by text and year, logs the poster path, both titles and the overview of each hit,
	 * and returns the whole result list.
	 */
	public static TmdbResultsList<MovieDb> getTMDBsFromV3(String query, int year) throws TMDBException {
		TmdbResultsList<MovieDb> results = null;
		TheMovieDbApi apiV3 = getTheMovieDbApi();

		try {
			results = apiV3.searchMovie(query, year, null, false, 0);
		} catch (MovieDbException ex) {
			logger.warn("Could not talk to tmdb", ex);
			throw new TMDBException("Could not talk to tmdb", ex);
		}
		logger.info("Found " + results.getResults().size() + " movies");
		for (MovieDb movie : results.getResults()) {
			logger.info("poster path: " + movie.getPosterPath());
			logger.info("title: " + movie.getOriginalTitle());
			logger.info("Overview: " + movie.getOverview());
			logger.info("title : " + movie.getTitle());
		}
		return results;
	}

	/**
	 * Fetches one movie by TMDB id through a new v3 client, wrapping MovieDbException in
	 * TMDBException.
	 */
	public static MovieDb getTMDBMovieByTMDBIDv3(int tmdbID) throws TMDBException {
		TheMovieDbApi apiV3 = getTheMovieDbApi();

		try {
			return apiV3.getMovieInfo(tmdbID, null);

		} catch (MovieDbException e) {
			logger.warn("Json issue", e);
			throw new TMDBException("Could not connect to TMDB", e);
		}
	}
	
	/**
	 * Copies character, id, name, order and profile path from each v3 Person into a PersonCast,
	 * keeping the list order, and returns them inside a WrapperMovieCasts.
	 */
	public static WrapperMovieCasts getTmdbCastsOf(int tmdbID) throws TMDBException {
		TheMovieDbApi apiV3 = getTheMovieDbApi();
		
		List<Person> casts = null;
		WrapperMovieCasts wrapperCasts = new WrapperMovieCasts();
		try {
			casts = apiV3.getMovieCasts(tmdbID).getResults();
		} catch (MovieDbException ex) {
			logger.warn("Failed to retrieve casts of this movie",ex);
			// The cause is not attached here, so only the log line keeps the original exception.
			throw new TMDBException("Failed to retrieve casts of this movie");
		} 
		
		List<PersonCast> personCasts = Lists.newArrayList();
		PersonCast personCast ;
		for (Person person : casts) {
			personCast = new PersonCast();
			personCast.setCharacter(person.getCharacter());
			personCast.setId(person.getId());
			personCast.setName(person.getName());
			personCast.setOrder(person.getOrder());
			personCast.setProfilePath(person.getProfilePath());
			personCasts.add(personCast);
		}
		wrapperCasts.setCast(personCasts);
		return wrapperCasts;
	}

	/**
	 * Returns the JTMDB movie for the TMDB id, or null with a warning when Movie.getInfo gives
	 * null. A failed first attempt, including an interrupt, leads to one resubmission, and a
	 * second failure becomes TMDBException.
	 */
	public static Movie getTMDBMovieByTMDBID(final int tmdbID) throws TMDBException {
//		Define TMDB api key that will be used by JTMDB
		GeneralSettings.setApiKey("YOUR_TMDB_API_KEY");
			
		Movie movie = null;
		try {
			// tmdbID is final so the anonymous Callable can capture it.
			Callable<Movie> tmdbLookupThread = new Callable<Movie>() {

				@Override
				public Movie call() throws Exception {
					return Movie.getInfo(tmdbID);
				}
			};
			Future<Movie> future = tmdbLookupExecutor.submit(tmdbLookupThread);
			// get blocks this thread until the pool finishes the lookup; an exception from
			// Movie.getInfo arrives wrapped in ExecutionException.
			movie = future.get();
		} catch (Exception ex) {
			// retry the lookup once before giving up
			try {
				// Same lookup again; only this attempt's failure reaches the caller.
				Callable<Movie> tmdbLookupThread = new Callable<Movie>() {
						
					@Override
					public Movie call() throws Exception {
						return Movie.getInfo(tmdbID);
					}
				};
					Future<Movie> future = tmdbLookupExecutor.submit(tmdbLookupThread);
					movie = future.get();
				} catch (Exception ex2) {
					logger.warn("Json issue : ", ex2);
					throw new TMDBException("Could not connect to TMDB", ex2);
				}
		}
		logger.info("Searched on TMDB for movie with movie id"+tmdbID);
		if (movie == null) {
			logger.warn("no movie found with this id");
		}
		return movie;
	}
}
