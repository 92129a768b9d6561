/*
 * Extends Feature with calls adding or removing entries and adding edges.
 */
package com.luciad.format.s57;

/**
 * Construction interface for features
 */
interface FeatureBuilder extends Feature {
    void addEntry(Spatial aEntry);

    void removeEntry(int aIndex);

    void addEdges(Edge[] aEdge);
}
