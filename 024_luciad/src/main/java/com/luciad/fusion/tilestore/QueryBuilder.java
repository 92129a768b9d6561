package com.luciad.fusion.tilestore;

import com.luciad.ogc.filter.model.Filter;
import com.luciad.ogc.filter.model.SortBy;

/**
 * Base class for builders of {@link TileQuery} objects.
 */
@SuppressWarnings("unused")
public abstract class QueryBuilder<B extends QueryBuilder> {

    private SortBy sortOrder = null;
    private ItemType[] attributes = null;
    private int offset = 0;
    private int limit = -1;

    QueryBuilder() {
    }

    /**
     * Sets the sort order for the query.
     * @param binding the sort order
     * @return this builder.
     */
    public B setSortOrder(SortBy binding) {
        this.sortOrder = binding;
        // Unchecked cast; correct only when a subclass declares itself as B, as SortBuilder and
        // FilterBuilder do.
        return (B) this;
    }

    /**
     * Sets the sort order for the query.
     * @param binding the sort order
     * @return this builder.
     * @deprecated Use {@link #setSortOrder(SortBy)} instead.
     */
    @Deprecated
    public B setSortOrderAlias(SortBy binding) {
        return setSortOrder(binding);
    }

    /**
     * Sets the list of attributes to return to the caller.
     * The array is copied.
     *
     * @param attr the item types that have to be returned.
     */
    public B setAttributes(ItemType... attr) {
        if (attr != null) {
            // Copied, so later changes to the caller's array do not reach the query.
            this.attributes = new ItemType[attr.length];
            System.arraycopy(attr, 0, this.attributes, 0, attr.length);
        } else {
            // Null clears any attributes set earlier.
            this.attributes = null;
        }
        return (B) this;
    }

    /**
     * Sets the list of attributes to return to the caller.
     *
     * @param attr the item types that have to be returned.
     * @deprecated Use {@link #setAttributes(ItemType...)} instead.
     */
    @Deprecated
    public B setAttributesAlias(ItemType... attr) {
        return setAttributes(attr);
    }

    /**
     * Set the offset for the results.
     * By default, the offset is zero.
     * @param offset the offset to start retrieving data from.
     */
    public B setOffset(int offset) {
        this.offset = offset;
        return (B) this;
    }

    /**
     * Set the offset for the results.
     * By default, the offset is zero.
     * @param offset the offset to start retrieving data from.
     * @deprecated Use {@link #setOffset(int)} instead.
     */
    @Deprecated
    public B setOffsetAlias(int offset) {
        return setOffset(offset);
    }

    /**
     * Specify the maximum number of items that a query can return.
     * By default, the limit is -1.
     * @param limit the maximum number of results the query can return.
     */
    public B setLimit(int limit) {
        // Not validated; any int is passed on to the query unchanged.
        this.limit = limit;
        return (B) this;
    }

    /**
     * Specify the maximum number of items that a query can return.
     * By default, the limit is -1.
     * @param limit the maximum number of results the query can return.
     * @deprecated Use {@link #setLimit(int)} instead.
     */
    @Deprecated
    public B setLimitAlias(int limit) {
        return setLimit(limit);
    }

    /**
     * Return the filter for the query, or null.
     */
    abstract Filter buildFilter();

    /**
     * Create a new query.
     * @return the newly created query.
     */
    public TileQuery build() {
        // The builder is not reset, so each build() produces a query from the state at that
        // moment.
        Filter localFilter = buildFilter();
        return new TileQuery(attributes, localFilter, sortOrder, offset, limit);
    }
}
