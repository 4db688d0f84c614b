/*
 * Finds where a file with a known OpenSubtitles hash now lives by running the macOS mdfind search
 * in each given folder. It searches by file name first, then by extension alone, and hashes every
 * candidate to confirm a match. Only a matching hash is accepted, so a renamed copy with the same
 * content is still found, and null means no candidate matched.
 */
package com.torlalin;

import com.torlalin.opensubtitle.OpenSubtitlesHasher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

public class FileRecovery {

    private static final Logger logger = Logger.getLogger(FileRecovery.class);

    /**
     * OSHash must not be null, because each candidate's hash is compared by calling equals on it.
     */
    public static String find(String fileName, String OSHash, File[] dir) {
        String path = null;
        for (File file : dir) {
            List<File> results = null;
            try {
                results = FileRecovery.find(fileName, file);
            } catch (IOException io) {
                // A folder whose search fails is skipped, and the remaining folders are still
                // searched.
                logger.warn("Some problems using mdfind");
                continue;
            }
            if (!results.isEmpty()) {
                for (File result : results) {
                    logger.info("Checking if this is : " + result.getAbsolutePath());
                    String thisHash = null;
                    try {
                        thisHash = OpenSubtitlesHasher.computeHash(result);
                    } catch (IOException io) {
                        // A candidate that cannot be read or hashed is skipped, and the search
                        // goes on with the next one.
                        continue;
                    }
                    if (OSHash.equals(thisHash)) {
                        logger.info("This is the one, well done");
                        return result.getAbsolutePath();
                    }
                }
            }
        }
        // The first pass returns as soon as it finds a match, so reaching this point means no name
        // match was found.
        if (path == null) {
            logger.info("Could not find it, maybe some dumbass file rename.. let's check by extension");
            for (File file : dir) {
                List<File> results = null;
                try {
                    // Only the extension is searched here, so "Old Name.mkv" becomes the query
                    // ".mkv", which catches a file that has been renamed.
                    results = FileRecovery.find("." + FilenameUtils.getExtension(fileName), file);
                } catch (IOException io) {
                    logger.warn("Some problems using mdfind by extension");
                    continue;
                }
                if (!results.isEmpty()) {
                    for (File result : results) {
                        logger.info("Checking if this is : " + result.getAbsolutePath());
                        String thisHash = null;
                        try {
                            thisHash = OpenSubtitlesHasher.computeHash(result);
                        } catch (IOException io) {
                            continue;
                        }
                        if (OSHash.equals(thisHash)) {
                            logger.info("This is the one, well done");
                            return result.getAbsolutePath();
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * Searches for files matching a name inside a folder, using the
     * mdfind utility.
     *
     * @param query the file name to search
     * @param folder the folder to search in
     * @return the files found, an empty list if none matched
     */
    public static List<File> find(String query, File folder) throws IOException {
        return osxDoSearch(new String[]{"mdfind", "-onlyin", folder.getAbsolutePath(), "-name", query});
    }

    /**
     * Each line the command prints is taken as one path. Output is read until the stream ends, then
     * the process is destroyed, which closes its streams.
     */
    private static List<File> osxDoSearch(String[] command) throws IOException {
        // The command is passed as an array, so the folder path goes to mdfind as one argument
        // with no shell parsing.
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        ArrayList<File> results = new ArrayList<File>();
        try {
            while ((line = out.readLine()) != null) {
                results.add(new File(line));
            }
        } finally {
            process.destroy();
        }

        logger.info("doSearch(): Found " + results.size() + " results");
        return results;
    }
}
