package com.luciad.projection;

/**
 * <p>The ILcdRectifiedProjection is a parent of all Rectified projections.</p>
 */
public interface ILcdRectifiedProjection
    extends ILcdProjection {
}
