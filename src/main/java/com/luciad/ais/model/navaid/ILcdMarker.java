package com.luciad.ais.model.navaid;

import com.luciad.shape.ILcdPoint;

/**
 * A marker beacon of an instrument landing system, at its location.
 */
public interface ILcdMarker extends ILcdPoint {
}
