/*
 * Builds a coverage's arc band outline from the coverage parameters, passing on only the center,
 * outer radius, start and arc angles, and the ellipsoid.
 */
package com.luciad.internal.samples.tea.lightspeed.los.model;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatArcBand;

/**
 * The area of a line-of-sight coverage as a shape on the map: the arc band from its center point to
 * its radius, between its start angle and arc (in degrees counter-clockwise from the east, as arc
 * bands take them). Moving, resizing or turning it is how the coverage is edited on the map.
 */
public class LineOfSightArcBand extends TLcdLonLatArcBand {

  /**
   * Creates the arc band of a coverage. The radius step, angle step and vertical angles of the
   * coverage do not change its outline.
   */
  public LineOfSightArcBand(ILcdPoint aCenterPoint, double aMaxRadius, double aRadiusStep, double aStartAngle, double aArcAngle,
                            double aAngleStep, double aMinVerticalAngle, double aMaxVerticalAngle, ILcdEllipsoid aEllipsoid) {
    // The inner radius is fixed at 0, so the band is a full sector from the center. The point's x
    // and y become the band's lon and lat, and any height of the point is dropped.
    super(aCenterPoint.getX(), aCenterPoint.getY(), 0, aMaxRadius, aStartAngle, aArcAngle, aEllipsoid);
  }
}
