package com.torlalin;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Command line options of the Google image search: the application key and the query.
 */
public class ImageSample {

    public static Options buildOptions() {
        Options options = new Options();
        options.addOption(new Option("appid", true, "application key"));
        options.addOption(new Option("query", true, "search query"));
        return options;
    }
}
