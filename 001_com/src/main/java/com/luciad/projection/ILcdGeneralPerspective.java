package com.luciad.projection;

/**
 * Marker interface for general perspective projections.
 */
public interface ILcdGeneralPerspective extends ILcdProjection {

}
