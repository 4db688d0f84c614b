package com.googleapis.ajax.services.enumeration;

/**
 * Stand-in for the Google AJAX search client's image sizes, which no package registry serves;
 * each carries its imgsz value.
 */
public enum ImageSize {

    ICON("icon"), SMALL("small"), MEDIUM("medium"), LARGE("large"), XLARGE("xlarge"), XXLARGE("xxlarge"), HUGE("huge");

    private final String value;

    ImageSize(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
