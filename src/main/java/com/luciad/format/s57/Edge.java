package com.luciad.format.s57;

/**
 * Interface implemented by S-57 edges
 *
 */
public interface Edge {

    /**
     * Edge kinds start at 1, unlike feature kinds which start at 0.
     */
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;

    /**
     * Returns the starting node.
     *
     * @return The starting node.
     */
    Feature getStartNode();

    /**
     * Returns the ending node.
     *
     * @return The ending node.
     */
    Feature getEndNode();

    /**
     * The S-57 topology type of this edge
     *
     * @return The type.
     */
    int getType();

    /**
     * The label of this edge
     *
     * @return The label.
     */
    String getLabel();
}
