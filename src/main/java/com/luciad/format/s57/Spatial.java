/*
 * Declares geometry access: key, row and column counts, rings, holes, overlap test.
 */
package com.luciad.format.s57;

/**
 * Publicly accessible interface to geometry
 */
public interface Spatial {
    long getKey();

    int getRowCount();

    int getColumnCount();

    TextValue getRing(int aRing);

    TextValue getHole(int aHole);

    boolean overlaps(Spatial aFeature);
}
