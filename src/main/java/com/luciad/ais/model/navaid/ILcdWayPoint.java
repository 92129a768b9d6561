package com.luciad.ais.model.navaid;

import com.luciad.shape.ILcdPoint;

/**
 * A waypoint (designated point), at its location.
 */
public interface ILcdWayPoint extends ILcdPoint {
}
