package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.solver.SolverFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

  /**
   * Root function giving the signed longitude difference between an arc point and a fixed
   * meridian, adjusted across the date line.
   */
  class LongitudeSolverFunction extends SolverFunction {
    final private double lonOffset;
    final private boolean wrapsWestward, wrapsEastward;
    final LatitudeLineIntersector outer;

    /**
     * Instantiate a solver function that determines where a geodesic arc crosses a meridian.
     *
     * @param g the owning intersector
     * @param geodesy an ellipsoid geodesy instance.
     * @param p1 geodetic coordinates of first arc point
     * @param p2 geodetic coordinates of second arc point
     * @param lon longitude of the meridian
     */
    public LongitudeSolverFunction(LatitudeLineIntersector g, Ellipsoid geodesy, ILcdPoint p1, ILcdPoint p2, double lon) {
      // The endpoints are ordered so that arcStart has the smaller longitude.
      super(geodesy, p1.getX() < p2.getX() ? p1 : p2, p1.getX() < p2.getX() ? p2 : p1 );
      outer = g;
      // With arcStart west of arcEnd, a difference over 180 degrees means the arc runs the other
      // way across the date line.
      boolean arcIsLong = arcEnd.getX() - arcStart.getX() > 180;
      // For such an arc, a meridian west of arcStart or east of arcEnd lies on the wrapped part,
      // and the matching flag says which side.
      wrapsWestward = arcIsLong && g.isWithinRange(lon, -180, arcStart.getX());
      wrapsEastward = arcIsLong && g.isWithinRange(lon, arcEnd.getX(), 180);
      lonOffset = lon;
    }

    @Override
    public double evaluate(GeodesicPoint P) {
      double offset = 0;
      double eps = 1e-6;
      // Points on the far side of the date line are shifted by 360 so the function stays
      // continuous; eps keeps points right at the start or end from being shifted.
      if (wrapsWestward && P.getX() > arcStart.getX() + eps) {
        offset = -360;
      } else if (wrapsEastward && P.getX() < arcEnd.getX() - eps) {
        offset = 360;
      }
      // Zero exactly where the arc meets the meridian, e.g. P at 179 with lon -179 and a -360
      // offset gives 179 + 179 - 360 = -2.
      return (P.getX())- lonOffset + offset;
    }
  }
