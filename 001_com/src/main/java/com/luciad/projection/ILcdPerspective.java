package com.luciad.projection;

/**
 * Marker interface for perspective azimuthal projections.
 */
public interface ILcdPerspective extends ILcdAzimuthal {
}
