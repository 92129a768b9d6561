package com.luciad.fusion.tilestore;

import com.luciad.ogc.filter.model.Filter;
import com.luciad.ogc.filter.model.SortBy;

/**
 * Provides a way to query resources in tile store.
 */
@SuppressWarnings("unused")
public final class TileQuery {

    private final Filter filter;
    private final SortBy sortOrder;
    /**
     * Returned by getAttributes without copying. Null when the builder set none.
     */
    private final ItemType[] attributes;
    private final int offset;
    /**
     * -1 unless the builder set another value.
     */
    private final int limit;

    /**
     * Package-private, so queries are created only through the builders.
     */
    TileQuery(
            ItemType[] attributes,
            Filter filter,
            SortBy sortOrder,
            int offset, int limit
    ) {
        this.attributes = attributes;
        this.filter = filter;
        this.sortOrder = sortOrder;
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * Return the query filter.
     * @return the filter.
     */
    public Filter getFilter() {
        // Null when no filter or terms were given.
        return filter;
    }

    /**
     * Return the sort order of the query.
     * @return the sort order to use.
     */
    public SortBy getSortOrder() {
        return sortOrder;
    }

    /**
     * Return the attributes to return with the results.
     * @return the attributes.
     */
    public ItemType[] getAttributes() {
        return attributes;
    }

    /**
     * Report the offset for a limited query.
     * @return the offset to start retrieving data from.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Report the maximum number of items that a query can return.
     * @return the maximum number of results the query can return.
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Return a new builder that takes a ready-made filter.
     *
     * @return the filter builder.
     */
    public static FilterBuilder newFilterBuilder() {
        return new FilterBuilder();
    }

    /**
     * Return a new builder that builds the filter and sort order from terms.
     *
     * @return the sort builder.
     */
    public static SortBuilder newSortBuilder() {
        return new SortBuilder();
    }
}
