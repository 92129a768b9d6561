package com.luciad.projection;

/**
 * Marker interface for oblique cylindrical projections.
 */
public interface ILcdObliqueCylindrical
    extends ILcdProjection {
}
