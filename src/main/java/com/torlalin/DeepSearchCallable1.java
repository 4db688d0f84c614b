/*
 * Runs a JTMDB deep search on the package-visible query field when called, so set query before
 * submitting it.
 */
package com.torlalin;

import java.util.List;
import java.util.concurrent.Callable;

import savvasdalkitsis.jtmdb.Movie;

final class DeepSearchCallable1 implements Callable<List<Movie>>{
	String query ;
	@Override
	public List<Movie> call() throws Exception {
		return Movie.deepSearch(query);
	}
	
}
