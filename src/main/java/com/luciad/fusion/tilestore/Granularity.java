/*
 * Enumerates two granularities: per tile and per coverage.
 */
package com.luciad.fusion.tilestore;

public enum Granularity {
    PER_TILE,
    PER_COVERAGE;

}
