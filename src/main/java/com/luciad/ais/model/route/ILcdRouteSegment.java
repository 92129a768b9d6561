/*
 * TLcdFeaturedATSRoute reads both points of each segment it adds to extend its polyline.
 */
package com.luciad.ais.model.route;

import com.luciad.shape.ILcdPoint;

/**
 * A segment of a route, between two of its points (navaids or waypoints).
 */
public interface ILcdRouteSegment {

  ILcdPoint getBeginPoint();

  ILcdPoint getEndPoint();
}
