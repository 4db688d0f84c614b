package com.torlalin.opensubtitle;

public final class FileUtilities {

    private FileUtilities() {
        throw new UnsupportedOperationException();
    }

    /**
     * Case-insensitive: "Film.AVI" has the extension "avi". A name without a dot has none.
     */
    public static boolean hasExtension(String name, String... extensions) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String extension = name.substring(dot + 1);
        for (String candidate : extensions) {
            if (candidate.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }
}
