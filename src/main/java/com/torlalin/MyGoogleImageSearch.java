package com.torlalin;

import com.googleapis.ajax.common.PagedList;
import com.googleapis.ajax.schema.ImageResult;
import com.googleapis.ajax.services.GoogleSearchQueryFactory;
import com.googleapis.ajax.services.ImageSearchQuery;
import com.googleapis.ajax.services.enumeration.ImageSize;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.Logger;

public class MyGoogleImageSearch {
	private static final Logger logger = Logger.getLogger(MyGoogleImageSearch.class);

	/**
	 * Returns null for a null or empty query, a parse failure, missing options or no image found;
	 * otherwise the URL of the first image at least as tall as wide and 150 px high, or of the last
	 * image examined.
	 */
	public static String getUrlFromQuery(String query) {
		if (query==null) {
			logger.warn("Don't be silly, your query is null");
			return null;
		}
		if (query.isEmpty()) {
			logger.warn("Don't be silly, your query is empty");
			return null;
		}
		Options options = ImageSample.buildOptions();
		// These argument names must match the options that buildOptions defines, or parsing fails
		// or hasOption is false and null comes back.
		String[] args = { "-appid", "1.0", "-query", query };
		CommandLine line;
		try {
			line = new BasicParser().parse(options, args);
		} catch (ParseException ex) {
			logger.warn("Could not parse the google thingy", ex);
			return null;
		}
		// see if we can run this scenario
		// if not, barf, leave
		if (line.hasOption("appid") && line.hasOption("query")) {
			// create a factory using our key
			GoogleSearchQueryFactory factory = GoogleSearchQueryFactory.newInstance(line.getOptionValue("appid"));
			// now construct the query
			ImageSearchQuery imageSearchQuery = factory.newImageSearchQuery();
			// we'll go for large images
			ImageSize imageSize = ImageSize.LARGE;
			logger.info("Going to Image Google Search : "+query);
		
			PagedList<ImageResult> response = imageSearchQuery.withImageSize(imageSize).withQuery(line.getOptionValue("query")).list();
			if (response.getEstimatedResultCount() == 0) {
				logger.info("No Google image found for : "+query);
				return null;
			}
			ImageResult googleResult = response.get(0);
			int index = 1;
			// skip landscape or too small images, looking for a poster-like one
			while((googleResult.getHeight()<googleResult.getWidth() || googleResult.getHeight() < 150) && index < response.getEstimatedResultCount() ) {
				googleResult = response.get(index);
				index++;
			}
			String googleImage1Url = googleResult.getUrl();
			logger.info("Found Google image url ="+googleImage1Url);
			return googleImage1Url;

		} else { // missing some options
			logger.warn("App has key = "+line.hasOption("appid"));
			logger.warn("Query has key = "+line.hasOption("query"));
			return null;
		}
	}
	/**
	 * Null whenever no URL string was found or the string is not a well-formed URL.
	 */
	public static URL searchWithGoogle(String realQueryPlusPoster) {
		URL url = null;
		String imagePosterUrl = MyGoogleImageSearch.getUrlFromQuery(realQueryPlusPoster);
		if (imagePosterUrl != null) {
			try {
				url = new URL(imagePosterUrl);
			} catch (MalformedURLException e) {
				logger.error("problems with url");
			} catch (IOException e) {
				logger.error("Problem with IO");
			}
			if (url == null) {
				return null;
			}
			
		}	else {
			return null;
		}
		return url;
	}


}
