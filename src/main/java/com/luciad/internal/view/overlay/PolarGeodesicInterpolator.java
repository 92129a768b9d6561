package com.luciad.internal.view.overlay;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * PolarGeodesicInterpolator interpolates a line between two points on an Ellipsoid. When the start point
 * lies at a pole, the longitude of the end point is used for the start point.
 */
public class PolarGeodesicInterpolator implements LineGeometry {
  private PointAdapter start = new PointAdapter();
  private PointAdapter end = new PointAdapter();
  private GeodesicPoint adjustedStart;
  private Ellipsoid geodesy;
  //Distance to a pole, in degrees latitude, within which the start point is treated as lying on that pole.
  private final static double POLE_EPSILON = 1e-10;
  private double distance;
  private double bearing;

  public PolarGeodesicInterpolator(Ellipsoid aEllipsoid) {
    geodesy = aEllipsoid;
  }

  @Override
  public void setPoints(ILcdPoint aStart, ILcdPoint aEnd) {
    start.move2D(aStart);
    end.move2D(aEnd);
    updateGeometry(geodesy);
  }

  @Override
  public void setPointsFrom(ILcdPointList aShape, int aStartIndex, int aEndIndex) {
    aShape.getPointSFCT(aStartIndex, start);
    aShape.getPointSFCT(aEndIndex, end);
    updateGeometry(geodesy);
  }

  private void updateGeometry(Ellipsoid aEllipsoid){
    geodesy = aEllipsoid;
    // At a pole every longitude names the same point, so the start longitude is arbitrary. Taking
    // the end longitude lets pointAt start from a consistent meridian toward the end point.
    if (90-Math.abs(start.getLat()) < POLE_EPSILON) {
      //If start point is very close to top or bottom poles, use end Longitude instead.
      adjustedStart = new GeodesicPoint(end.getLon(), start.getLat());
    } else {
      adjustedStart = start;
    }

    distance = geodesy.distance(adjustedStart,end);
    // distance and bearing are computed from adjustedStart, after it is chosen. The azimuth comes
    // in radians, while pointAt takes degrees.
    bearing = Math.toDegrees(geodesy.forwardAzimuth(adjustedStart,end));
  }

  @Override
  public void handleShape(double aFraction, ILcd2DEditablePoint aTarget) {
    if (aFraction == 0) {
      aTarget.move2D(start);
    } else if (aFraction == 1) {
      aTarget.move2D(end);
    } else {
      // Intermediate points start from adjustedStart, while the exact endpoints at fractions 0 and
      // 1 still use the original points.
      geodesy.pointAt(adjustedStart,
                                               distance*aFraction,
                                               bearing,
                                               aTarget);
    }
  }
}
