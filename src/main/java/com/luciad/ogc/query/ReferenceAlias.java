package com.luciad.ogc.query;

/**
 * A subtype of {@link Reference2}.
 */
public interface ReferenceAlias extends Reference2 { }
