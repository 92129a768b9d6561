package com.luciad.format.s57;

/**
 * A shape instance with offset information
 */
public interface ShapeProperties extends com.luciad.shape.BaseShape {

    /**
     * This method returns the result of a visibility test
     *
     * @return The result.
     */
    boolean isVisible();

    /**
     * Return the x-offset of the shape instance
     *
     * @return The x-offset.
     */
    public float getOffsetX();

    /**
     * Return the y-offset of the shape instance
     *
     * @return The y-offset.
     */
    public float getOffsetY();

    /**
     * Return the z-offset of the shape instance
     *
     * @return The z-offset.
     */
    public float getOffsetZ();

}
