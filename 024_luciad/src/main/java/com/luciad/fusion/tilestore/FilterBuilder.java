package com.luciad.fusion.tilestore;

import com.luciad.ogc.filter.model.Filter;

/**
 * Query builder that takes a ready-made filter.
 */
@SuppressWarnings("unused")
public class FilterBuilder extends QueryBuilder<FilterBuilder> {

    /**
     * Null unless setFilter was called.
     */
    private Filter filter = null;

    FilterBuilder() {
    }

    /**
     * Set the filter for the query.
     * @param tree the filter to use for the query.
     */
    public FilterBuilder setFilter(Filter tree) {
        this.filter = tree;
        return this;
    }

    /**
     * Set the filter for the query.
     * @param tree the filter to use for the query.
     * @deprecated Use {@link #setFilter(Filter)} instead.
     */
    @Deprecated
    public FilterBuilder setFilterAlias(Filter tree) {
        return setFilter(tree);
    }

    /**
     * Return the filter that was set, or null.
     */
    @Override
    Filter buildFilter() {
        // Returned exactly as set. Sort order, attributes, offset and limit come from the base
        // builder.
        return filter;
    }
}
