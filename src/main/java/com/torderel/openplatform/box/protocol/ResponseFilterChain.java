/*
 * Keeps a list of ResponseFilter objects and reports whether any of them matches a given response.
 */
package com.torderel.openplatform.box.protocol;

import java.util.ArrayList;
import java.util.Iterator;

public class ResponseFilterChain {

    private final ArrayList<ResponseFilter> filters = new ArrayList<>();

    public void clearFilters() {
        synchronized (filters) {
            this.filters.clear();
        }
    }

    public void addFilter(ResponseFilter responseFilter) {
        synchronized (filters) {
            // contains uses equals, so an equal filter is added only once.
            if (!this.filters.contains(responseFilter)) {
                this.filters.add(responseFilter);
            }
        }
    }

    public boolean matchesAny(BoxResponse response) {
        if (response == null) {
            return false;
        }
        Iterator<ResponseFilter> sIterator;
        synchronized (filters) {
            // The list is copied under the lock and iterated outside it, so filters added or
            // cleared meanwhile do not affect this pass, and matches runs without holding the
            // lock.
            sIterator = new ArrayList<ResponseFilter>(this.filters).iterator();
        }
        ResponseFilter filter;
        // Returns true at the first matching filter; an empty list gives false.
        do {
            if (!sIterator.hasNext()) {
                return false;
            }
            filter = sIterator.next();
        } while (!filter.matches(response));

        return true;
    }
}
