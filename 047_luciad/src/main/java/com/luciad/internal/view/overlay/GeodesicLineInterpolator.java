/*
 * Interpolates points between a start and an end point along the geodesic. Each point change
 * copies both endpoints and recomputes the distance and bearing once, and handleShape then places
 * the target at distance times fraction from start along that bearing.
 */
package com.luciad.internal.view.overlay;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * GeodesicLineInterpolator interpolates a line between two points along the geodesic between them.
 */
public class GeodesicLineInterpolator implements LineGeometry {
  private PointAdapter start = new PointAdapter();
  private PointAdapter end = new PointAdapter();
  private Ellipsoid geodesy;
  private double distance;
  private double bearing;

  /**
   * With this constructor, distance and bearing stay 0 until setPoints or setPointsFrom is called.
   */
  public GeodesicLineInterpolator(Ellipsoid aEllipsoid) {
    geodesy = aEllipsoid;
  }

  public GeodesicLineInterpolator(ILcdPoint aP1, ILcdPoint aP2, Ellipsoid aEllipsoid) {
    start.move2D(aP1);
    end.move2D(aP2);
    updateGeometry(aEllipsoid);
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

  @Override
  public void handleShape(double aFraction, ILcd2DEditablePoint aTarget) {
    // Fractions 0 and 1 return the stored endpoints exactly, rather than a point computed by
    // pointAt.
    if (aFraction == 0) {
      aTarget.move2D(start);
    } else if (aFraction == 1) {
      aTarget.move2D(end);
    } else {
      com.luciad.geodesy.GeodesyUtil.pointAt(start,
                                               distance*aFraction,
                                               bearing,
                                               aTarget);
    }
  }

  private void updateGeometry(Ellipsoid aEllipsoid) {
    geodesy = aEllipsoid;
    distance = com.luciad.geodesy.GeodesyUtil.distance(start,end);
    // The azimuth is scaled by 180/π, so a result of π/2 becomes a bearing of 90.
    bearing = com.luciad.geodesy.GeodesyUtil.forwardAzimuth(start,end)*(180/Math.PI);
  }
}
