package com.luciad.format.s57;

/**
 * Publicly accessible interface to S-57 features
 */
public interface Feature {

    /**
     * Kind values run from 0 to 3.
     */
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;

    /**
     * Returns the geometry of this feature.
     *
     * @return The geometry of this feature.
     */
    Spatial getGeometry();

    /**
     * Returns the number of nodes.
     *
     * @return The number of nodes.
     */
    int getNodeCount();

    /**
     * Returns the number of edges.
     *
     * @return The number of edges.
     */
    int getEdgeCount();

    /**
     * Returns the number of faces.
     *
     * @return The number of faces.
     */
    int getFaceCount();

    /**
     * Returns the edge at the given index.
     *
     * @param aIndex An index.
     * @return An edge.
     */
    Edge getEdge(int aIndex);
}
