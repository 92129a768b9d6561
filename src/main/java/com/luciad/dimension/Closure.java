package com.luciad.dimension;

/**
 * Specifies the closure of an interval's endpoints.
 */
public enum Closure {
    /** Endpoint is included in the interval. */
    CLOSED,
    /** Endpoint is excluded from the interval. */
    OPEN
}
