package com.luciad.ogc.query;

/**
 * Common base of {@link CrsReference} and {@link ReferenceAlias}.
 */
public interface Reference2 { }
