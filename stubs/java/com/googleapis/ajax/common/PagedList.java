package com.googleapis.ajax.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

/**
 * Stand-in for the Google AJAX search client's result list, which no package registry serves: an
 * entry past the pages read so far makes it read the next page, starting at that entry.
 */
public class PagedList<T> {

    private final List<T> items = new ArrayList<T>();
    private final IntFunction<List<T>> pageFrom;
    private final int estimatedResultCount;

    public PagedList(List<T> firstPage, int estimatedResultCount, IntFunction<List<T>> pageFrom) {
        this.items.addAll(firstPage);
        this.estimatedResultCount = estimatedResultCount;
        this.pageFrom = pageFrom;
    }

    public T get(int index) {
        while (index >= items.size()) {
            List<T> page = pageFrom.apply(items.size());
            if (page.isEmpty()) {
                throw new IndexOutOfBoundsException("No result " + index + " of " + items.size());
            }
            items.addAll(page);
        }
        return items.get(index);
    }

    public int getEstimatedResultCount() {
        return estimatedResultCount;
    }
}
