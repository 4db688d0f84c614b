/*
 * Turns a video file name into a likely movie title. It lowercases the name, blanks each caller
 * keyword, then applies a fixed sequence of case-insensitive replacements through filterRegex.
 * These strip the extension, bracketed text, site and uploader tags, language, codec, disc and
 * resolution markers, and four-digit runs. Only after that are separators made spaces and
 * MovieDetails.removeKnownNonTitleWords applied. Because separators are replaced last, patterns
 * needing a non-alphanumeric neighbour still find dots and dashes.
 */
package com.torlalin;

import com.torlalin.dto.MovieDetails;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TitleParser {
	public static String findTitle(String filename, ArrayList<String> keywords) {
		String retour = filename.toLowerCase();
		if (keywords != null) {
			for (String keyword : keywords) {
				// Keywords act as regexes, so a dot in a keyword matches any character.
				retour = retour.replaceAll(keyword.toLowerCase(), " ");
			}
		}
		//remove all weird stuff from string

		//remove subtitle file extension
		retour = filterRegex("(\\.[a-z0-9]{2,3})$",retour,"");

		//remove anything which is between [] or ()
		retour = filterRegex("\\[.*\\]",retour," ");
		// Greedy: in "a (x) b (y)" everything from the first "(" to the last ")" is blanked.
		retour = filterRegex("\\(.*\\)",retour," ");
		//remove websites (longest one first) and remove stuff before keyword 'by ' (or fr)
		retour = filterRegex("^([a-z]{3,}[-_ ][0-9]{2,})[^0-9]", retour, " ");
		retour = filterRegex("(www\\.(?:[a-z0-9-_]+\\.?)+(?:fr|com|org|net|en|ru|eu|jp))(?:[^a-z0-9]|$)", retour, " ");
		retour = filterRegex("[^a-z0-9]((?:fr|com|org|net|en|ru|eu))[^a-z0-9]", retour, " ");
		retour = filterRegex("(?:[^a-z0-9]|^)((?:up(load)?.)?(?:by|par|for|upby)[^a-z0-9][a-z0-9-]+)", retour, " ");
		retour = filterRegex("[^a-z0-9](vo(?:st(?:fr|en)?)?)(?:[^a-z0-9]|$)", retour, " ");
		
		retour = filterRegex("[^a-z0-9]((?:true)?fr(?:ench)?)(?:[^a-z0-9]|$)", retour, " ");
		//remove codecs,disks and video types
		retour = filterRegex("[^a-z0-9]((?:bivx|divx|xvid|ts))(?:[^a-z0-9]|$)", retour, " ");
		retour = filterRegex("(cd[0-9]+)",retour," ");
		retour = filterRegex("([0-9]+cd)",retour," ");
		retour = filterRegex("sub[a-z0-9]+",retour," ");
		retour = filterRegex("francais|français",retour," ");
		retour = filterRegex("bluray",retour," ");
	    retour = filterRegex("720p|1080p|1080i",retour," ");
	    retour = filterRegex("film - ",retour," ");
		// Any four-digit run goes, so "matrix 1999" keeps only "matrix".
		retour = filterRegex("[0-9]{4}",retour," ");
		retour = filterRegex("(dvd(?:(?:.?rip)?(?:.?scr)?(?:.?screener)?))",retour," ");
		retour = filterRegex("(bd(?:.?rip)?)",retour," ");
		retour = filterRegex("screener|screen|scr",retour," ");
		retour = filterRegex("h264|x264",retour," ");
		
		retour = filterRegex("aac|mp3|ac3",retour," ");
		retour = filterRegex("wawa mania|wawamania|wawa",retour," ");
		retour = filterRegex("repack",retour," ");
		retour = filterRegex("limited",retour," ");
		retour = filterRegex("released|release",retour," ");
		// Matching is case-insensitive, so this capitalised pattern still hits the lowercased
		// text.
		retour = filterRegex("Copie de",retour," ");
		retour = filterRegex("Copie  de",retour," ");
		retour = filterRegex("Copiede",retour," ");
		
		//replace all dots, dashes and underscores with spaces
		retour = retour.replace(".", " ");
		retour = retour.replace("-", " ");
		retour = retour.replace("_", " ");
		
		// Turns each run of separators, and a lone leading or trailing one, into a single space:
		// "the  matrix " becomes "the matrix ".
		retour = filterRegex("((?:[-_ ]{2,}|^[-_ ]|[-_ ]$))", retour, " ");
		
		return MovieDetails.removeKnownNonTitleWords(retour);
	}

	/**
	 * Compiles the pattern on every call and replaces all matches.
	 */
	public static String filterRegex(String regexp, String target,String replacement) {
		String retour = target;
		Pattern regex = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
		Matcher matcher = regex.matcher(retour);
		retour = matcher.replaceAll(replacement);
		return retour;
	}
}
