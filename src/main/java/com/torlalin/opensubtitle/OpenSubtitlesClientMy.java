/*
 * Identifies video files by their OpenSubtitles hash within one XML-RPC session.
 * getMovieDescriptors hashes every file first, so a read failure throws before any network call.
 * It then logs in anonymously with the stored user agent, sends all hashes in a single
 * CheckMovieHash request, and logs out. Replies are read in file order and hashes with no match
 * are dropped, so result positions need not line up with the files.
 */
package com.torlalin.opensubtitle;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Asks the OpenSubtitles XML-RPC API which movie each file is, by its hash.
 */
public class OpenSubtitlesClientMy {

    private static final Logger logger = Logger.getLogger(OpenSubtitlesClientMy.class);
    private static final String API_URL = "http://api.opensubtitles.org/xml-rpc";
    private final String userAgent;

    public OpenSubtitlesClientMy(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Logs in anonymously, checks the hashes and logs out. Files OpenSubtitles does not know are
     * left out of the result.
     */
    public MovieDescriptor[] getMovieDescriptors(File[] files) throws IOException, XmlRpcException {
        List<String> hashes = Lists.newArrayList();
        for (File file : files) {
            hashes.add(OpenSubtitlesHasher.computeHash(file));
        }
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        config.setServerURL(new URL(API_URL));
        XmlRpcClient client = new XmlRpcClient();
        client.setConfig(config);
        List<MovieDescriptor> descriptors = Lists.newArrayList();
        try {
            // Empty user name and password with language "en"; the returned token authorises the
            // next two calls.
            Map<?, ?> login = (Map<?, ?>) client.execute("LogIn", new Object[]{"", "", "en", userAgent});
            String token = (String) login.get("token");
            Map<?, ?> response = (Map<?, ?>) client.execute("CheckMovieHash", new Object[]{token, hashes.toArray()});
            Object data = response.get("data");
            // A reply whose data is not a map gives an empty result instead of an error.
            if (data instanceof Map) {
                // Walking the local list keeps the output in file order; a file given twice is
                // looked up twice and yields two descriptors.
                for (String hash : hashes) {
                    Object found = ((Map<?, ?>) data).get(hash);
                    if (found instanceof Map) {
                        Map<?, ?> movie = (Map<?, ?>) found;
                        descriptors.add(new MovieDescriptor((String) movie.get("MovieName"),
                                toInt(movie.get("MovieYear")), toInt(movie.get("MovieImdbID"))));
                    }
                }
            }
            client.execute("LogOut", new Object[]{token});
        } catch (XmlRpcException ex) {
            // A connection failure wrapped at any depth is rethrown bare, so callers can tell a
            // network problem from an API error; any other XmlRpcException is rethrown unchanged.
            for (Throwable cause = ex; cause != null; cause = cause.getCause()) {
                if (cause instanceof ConnectException) {
                    throw (ConnectException) cause;
                }
            }
            throw ex;
        }
        logger.info("OpenSubtitles knows " + descriptors.size() + " of " + files.length + " files");
        return descriptors.toArray(new MovieDescriptor[0]);
    }

    private static int toInt(Object value) {
        try {
            // Accepts strings or numbers alike: " 1999 " gives 1999, while null or "abc" fails to
            // parse and gives -1.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }
}
