package com.googleapis.ajax.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.googleapis.ajax.common.PagedList;
import com.googleapis.ajax.schema.ImageResult;
import com.googleapis.ajax.services.enumeration.ImageSize;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google AJAX search client's image query, which no package registry serves: it
 * reads the JSON of http://ajax.googleapis.com/ajax/services/search/images.
 */
public class ImageSearchQuery {

    private static final String SERVICE_URL = "http://ajax.googleapis.com/ajax/services/search/images";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final String applicationKey;
    private ImageSize imageSize = ImageSize.LARGE;
    private String query = "";

    ImageSearchQuery(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public ImageSearchQuery withImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    public ImageSearchQuery withQuery(String query) {
        this.query = query;
        return this;
    }

    public PagedList<ImageResult> list() {
        JsonNode firstPage = read(0);
        int estimatedResultCount = firstPage.path("cursor").path("estimatedResultCount").asInt(0);
        return new PagedList<ImageResult>(results(firstPage), estimatedResultCount, start -> results(read(start)));
    }

    private JsonNode read(int start) {
        String address = SERVICE_URL + "?v=1.0&q=" + URLEncoder.encode(query, StandardCharsets.UTF_8)
                + "&imgsz=" + imageSize.value() + "&key=" + URLEncoder.encode(applicationKey, StandardCharsets.UTF_8)
                + "&start=" + start;
        try {
            return MAPPER.readTree(new URL(address)).path("responseData");
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static List<ImageResult> results(JsonNode page) {
        List<ImageResult> results = new ArrayList<ImageResult>();
        for (JsonNode result : page.path("results")) {
            results.add(MAPPER.convertValue(result, ImageResult.class));
        }
        return results;
    }
}
