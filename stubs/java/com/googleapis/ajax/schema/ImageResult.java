package com.googleapis.ajax.schema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Stand-in for the Google AJAX search client's image result, which no package registry serves:
 * one entry of the service's "results" list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageResult {

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
