package com.googleapis.ajax.services.enumeration;

/**
 * Stand-in for the Google AJAX search client's image sizes, which no package registry serves;
 * each carries its imgsz value.
 */
public enum ImageSize {

    LARGE("large");

    private final String value;

    ImageSize(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
