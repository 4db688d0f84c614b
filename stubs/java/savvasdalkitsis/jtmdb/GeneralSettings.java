package savvasdalkitsis.jtmdb;

/**
 * Stand-in for the JTMDB library's settings, which no package registry serves: it keeps the TMDB
 * API key that Movie hands to themoviedbapi.
 */
public class GeneralSettings {

    private static String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    static String getApiKey() {
        return apiKey;
    }
}
