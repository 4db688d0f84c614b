/*
 * Holds one movie's catalog data and derives title guesses from file names. The constructor fills
 * in missing values: a null summary, or one equal to the text "null", becomes empty, and null
 * dates become the current time. Because of that, the date getters never return null and the date
 * comparators need no null checks. The nested OrderBy enum pairs each display label with a sort
 * key string and a comparator built by the private factory methods below. getDirectors and
 * getActors filter the cast list through CastDetails.Job, and findTitleByFileName strips a leading
 * bracketed tag and then the known word tables declared at the end of the class.
 */
package com.torlalin.dto;

import com.google.common.collect.Lists;
import com.torlalin.TitleParser;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class MovieDetails {

	private static final Logger		logger					= Logger.getLogger(MovieDetails.class);

	private int						id;
	private String					title;
	private String					year;
	private String					imdbId;
	private int						tmdbId;
	private String					summary;
	private int						voteCount;
	private String					coverPath;
	private String					fileHash;
	private MovieMediaDetails		mediaDetails;
	private List<CastDetails>		castDetails;
	/**
	 * May be null; getGenres hides that by returning an empty list, and setGenres can replace it
	 * after construction.
	 */
	List<String>					genres;
	/**
	 * Set only by the constructor, so each of the three dates is either the value passed in or the
	 * construction time.
	 */
	private Date					addedDate;
	private Date					updatedDate;
	private Date					lastPlayedDate;

	public MovieDetails(int id, String title, String year, String imdbId, int tmdbId, String summary, int voteCount, String coverPath,
			String fileHash, MovieMediaDetails mediaDetails, List<CastDetails> castDetails, List<String> genres, Date addedDate,
			Date updatedDate, Date lastPlayedDate) {
		super();
		this.id = id;
		this.title = title;
		this.year = year;
		this.imdbId = imdbId;
		this.tmdbId = tmdbId;
		this.summary = (summary != null && !summary.equals("null") ? summary : "");
		this.voteCount = voteCount;
		this.coverPath = coverPath;
		this.fileHash = fileHash;
		this.mediaDetails = mediaDetails;
		this.castDetails = castDetails;
		this.genres = genres;
		// The three dates fall back independently, so a movie built with only addedDate gets
		// updated and last-played times equal to now, which places it as most recent under those
		// orders.
		this.addedDate = (addedDate == null ? new Date() : addedDate);
		this.updatedDate = (updatedDate == null ? new Date() : updatedDate);
		this.lastPlayedDate = (lastPlayedDate == null ? new Date() : lastPlayedDate);
	}

	public String getCoverPath() {
		return coverPath;
	}

	public String getFileHash() {
		return fileHash;
	}

	public int getId() {
		return id;
	}

	public String getImdbId() {
		return imdbId;
	}

	public MovieMediaDetails getMediaDetails() {
		return mediaDetails;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public int getTmdbId() {
		return tmdbId;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public String getYear() {
		return year;
	}

	/**
	 * toString returns the label rather than the constant name, so anything listing the constants
	 * shows that text. The comparators are created once, when the enum is initialised, and every
	 * caller shares them; all of them sort ascending.
	 */
	public static enum OrderBy {
		TITLE(	"By title", 			"title", 			getComparatorByTitle()),
		ADDED_DATE(	"By added date", 		"added_date", 		getComparatorByAddedDate()),
		LAST_PLAYED_DATE("By Last played date", "last_played_date", getComparatorByLastPlayedDate()),
		UPDATED_DATE("By updated date", 		"updated_date", 	getComparatorByUpdatedDate()),
		YEAR("By year", 					"movie_year", 		getComparatorByYear());

		private String					by			= "";
		private String					orderByClause	= "";
		private Comparator<MovieDetails>	comparator	= null;

		private OrderBy(String by, String orderByClause, Comparator<MovieDetails> comparator) {
			this.by = by;
			this.orderByClause = orderByClause;
			this.comparator = comparator;
		}

		@Override
		public String toString() {
			return by;
		}

		public String getOrderByClause() {
			return orderByClause;
		}

		public Comparator<MovieDetails> getComparator() {
			return comparator;
		}
	}

	private static Comparator<MovieDetails> getComparatorByTitle() {
		return new Comparator<MovieDetails>() {
			@Override
			public int compare(MovieDetails o1, MovieDetails o2) {
				// A missing title sorts after a present one: with o1's title null the result is 1,
				// and with only o2's title null it is -1.
				if (o1.getTitle() != null && o2.getTitle() != null)
					return o1.getTitle().compareTo(o2.getTitle());
				else if (o1.getTitle() == null)
					return 1;
				else
					return -1;
			}
		};
	}

	private static Comparator<MovieDetails> getComparatorByAddedDate() {
		return new Comparator<MovieDetails>() {
			@Override
			public int compare(MovieDetails o1, MovieDetails o2) {
				return o1.getAddedDate().compareTo(o2.getAddedDate());
			}
		};
	}

	private static Comparator<MovieDetails> getComparatorByUpdatedDate() {
		return new Comparator<MovieDetails>() {
			@Override
			public int compare(MovieDetails o1, MovieDetails o2) {
				return o1.getUpdatedDate().compareTo(o2.getUpdatedDate());
			}
		};
	}

	private static Comparator<MovieDetails> getComparatorByLastPlayedDate() {
		return new Comparator<MovieDetails>() {
			@Override
			public int compare(MovieDetails o1, MovieDetails o2) {
				// lastPlayedDate defaults to construction time, so a movie never played sorts as
				// if it had been played when it was built.
				return o1.getLastPlayedDate().compareTo(o2.getLastPlayedDate());
			}
		};
	}

	private static Comparator<MovieDetails> getComparatorByYear() {
		return new Comparator<MovieDetails>() {
			@Override
			public int compare(MovieDetails o1, MovieDetails o2) {
				// Years compare as strings, so "1999" precedes "2005"; years with the same number
				// of digits end up in numeric order.
				return o1.getYear().compareTo(o2.getYear());
			}
		};
	}

	public List<CastDetails> getCastDetails() {
		// A null list is reported as an empty immutable list, which lets getDirectors and
		// getActors loop without a check.
		if (castDetails == null)
			return Collections.emptyList();
		return castDetails;
	}

	public List<String> getGenres() {
		if (genres == null)
			return Collections.emptyList();
		return genres;
	}

	public void setGenres(List<String> genres) {
		this.genres = genres;
	}

	public List<CastDetails> getDirectors() {
		List<CastDetails> directors = Lists.newArrayList();
		for (CastDetails someCast : getCastDetails()) {
			// Entries without a job are skipped before the lookup, so getJobFromString never
			// receives null from here.
			if (someCast == null || someCast.getJob() == null)
				continue;
			CastDetails.Job castJob = CastDetails.Job.getJobFromString(someCast.getJob());
			// A job text that maps to neither DIRECTOR nor ACTOR puts the entry in neither
			// getDirectors nor getActors.
			if (castJob == CastDetails.Job.DIRECTOR)
				directors.add(someCast);
		}
		// A new list is built on each call, so callers can change it without touching castDetails.
		return directors;
	}

	/**
	 * Uses the same filter as getDirectors but keeps ACTOR entries.
	 */
	public List<CastDetails> getActors() {
		List<CastDetails> casts = Lists.newArrayList();
		for (CastDetails someCast : getCastDetails()) {
			if (someCast == null || someCast.getJob() == null)
				continue;
			CastDetails.Job castJob = CastDetails.Job.getJobFromString(someCast.getJob());
			if (castJob == CastDetails.Job.ACTOR)
				casts.add(someCast);
		}
		return casts;
	}

	public Date getAddedDate() {
		return addedDate;
	}

	public Date getLastPlayedDate() {
		return lastPlayedDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setCastDetails(List<CastDetails> castDetails) {
		this.castDetails = castDetails;
	}

	/**
	 * The Integer is unboxed on assignment, so a null argument throws NullPointerException.
	 */
	public void setID(Integer movieID) {
		this.id = movieID;
	}

	/**
	 * Expects a non-null name. The substring starts after the ']', so "[abc] Movie.avi" becomes
	 * " Movie.avi". An unclosed '[' or a name that is only the team name gives "".
	 */
	private static String removeTeamNameAtStartOfName(String fileName) {
		if (fileName.startsWith("[")) {
			if (fileName.contains("]")) {
				String withoutTeamName = fileName.substring(fileName.indexOf("]") + 1);
				if (withoutTeamName.isEmpty()) {
					logger.info("Giving up, Really strange file name: " + fileName);
					return "";
				} else
					return withoutTeamName;
			} else {
				logger.info("Giving as no closing bracket,  file name: " + fileName);
				return "";
			}
		} else {
			return fileName;
		}
	}

	/**
	 * For "[abc] Movie.avi" the tag step yields " Movie.avi", which then goes through
	 * removeKnownNonTitleWords. A name that is only a tag, or has an unclosed bracket, stops at ""
	 * and skips the word pass.
	 */
	public static String findTitleByFileName(String fileName) {
		fileName = removeTeamNameAtStartOfName(fileName);
		if (fileName == null || fileName.isEmpty()) {
			return fileName;
		}
		// If there is not team name, still the rest of the file will have to be removed
		return removeKnownNonTitleWords(fileName);
	}

	/**
	 * Runs three passes in a fixed order: media attributes, then team names, then extensions. Each
	 * pass feeds its result to the next and hands every word pattern to TitleParser.filterRegex
	 * with a single space as the replacement.
	 */
	public static String removeKnownNonTitleWords(String fileName) {

		for (String knownAttributeName : KNOWN_MEDIA_ATTRIBUTE_NAME) {
			// The pattern needs a non-letter character on both sides of the word, so "hd" inside
			// "hdtv" is not matched. A word at the very start or end of the string has no such
			// neighbour, so it does not fit the pattern.
			String regex = "[^a-z^A-Z](" + knownAttributeName + ")" + "[^a-z^A-Z]";
			fileName = TitleParser.filterRegex(regex, fileName, " ");
		}

		for (String knownTeam : KNOWN_TEAM_NAME) {
			String regex = "[^a-z^A-Z](" + knownTeam + ")" + "[^a-z^A-Z]";
			fileName = TitleParser.filterRegex(regex, fileName, " ");
		}

		for (String knownExtensions : MOVIE_EXTENTION_SET) {
			String regex = "[^a-z^A-Z](" + knownExtensions + ")" + "[^a-z^A-Z]";
			fileName = TitleParser.filterRegex(regex, fileName, " ");
		}

		return fileName;

	}

	/**
	 * Entries are put into the pattern unescaped and in lower case, so "blu-ray" and "scr " (with
	 * its trailing space) are matched exactly as written.
	 */
	private static final String[]	KNOWN_MEDIA_ATTRIBUTE_NAME	= { "extras", "bonus", "576p", "720p", "1080p", "1080i", "xvidvd", "dircut",
			"director", "bdrip", "dvdrip", "screener", "scr ", "dvdscreener", "dvdscr", "avchd", "wmv", "ntsc", "pal", "mpeg", "dsr", "hd",
			"r5", "dvd", "dvdr", "dvd5", "dvd9", "bd5", "bd9", "dts", "ac3", "bluray", "blu-ray", "brrip", "hdtv", "pdtv", "stv", "hddvd", "xvid",
			"divx", "x264", "dxva", "festival", "limited", "ws", "fs", "proper", "repack", "rerip", "retail", "extended", "remastered",
			"unrated", "chrono", "theatrical", "dc", "uncut", "internal", "cut", "dubbed", "subbed", "multisub", "torrent", "downloaded",
			"codec", "dts", "p2p", "com", "fr", "rip" };

	private static final String[]	KNOWN_TEAM_NAME				= { "demonoid", "mininova", "silvertorrents", "eureka", "cinefile",
			"silvertorrents", "puretorrents", "axxo", "torrentstate", "rarbg", "ahashare", "isohunt"		};

	/**
	 * These run last, after attribute and team words have already been replaced in the string.
	 */
	private static final String[]	MOVIE_EXTENTION_SET			= { "avi", "mpeg", "mpg", "mkv", "mp4", "xvid", "divx" };

}
