package com.luciad.ogc.query;

/**
 * Type used as the sort order of a {@link com.luciad.model.ModelQuery}.
 */
public interface ReferenceSource { }
