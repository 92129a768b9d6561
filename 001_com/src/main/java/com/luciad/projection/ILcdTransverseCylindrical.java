package com.luciad.projection;

/**
 * Root interface for generic transverse cylindrical projections.
 */
public interface ILcdTransverseCylindrical
    extends ILcdProjection {
}
