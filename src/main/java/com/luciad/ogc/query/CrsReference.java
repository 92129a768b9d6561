package com.luciad.ogc.query;

/**
 * Type used as the filter of a {@link com.luciad.model.ModelQuery}.
 */
public interface CrsReference extends Reference2 { }
