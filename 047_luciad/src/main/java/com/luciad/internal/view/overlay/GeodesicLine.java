/*
 * Places a point along the geodesic between two stored endpoints for a parameter t from 0 to 1, on
 * a given ellipsoid. Each setter copies the endpoints into the adapters and then calls update,
 * which caches the distance and start azimuth, so handleShape needs only one pointAtDistance call.
 */
package com.luciad.internal.view.overlay;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicMath;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class GeodesicLine implements LineGeometry {

  private PointAdapter startPoint = new PointAdapter();
  private PointAdapter endPoint = new PointAdapter();

  private Ellipsoid reference;

  private double length;
  private double azimuth;


  public GeodesicLine(Ellipsoid ellipsoid) {
    this.reference = ellipsoid;
  }

  public GeodesicLine(ILcdPoint start, ILcdPoint end, Ellipsoid ellipsoid) {
    startPoint.move2D(start);
    endPoint.move2D(end);

    update(ellipsoid);
  }

  @Override
  public void setPoints(ILcdPoint start, ILcdPoint end) {
    startPoint.move2D(start);
    endPoint.move2D(end);

    update(reference);
  }

  @Override
  public void setPointsFrom(ILcdPointList eb, int start, int end) {
    eb.getPointSFCT(start, startPoint);
    eb.getPointSFCT(end, endPoint);

    update(reference);
  }

  @Override
  public void handleShape(double t, ILcd2DEditablePoint mutablePoint2D) {
    if (t == 0) {
      mutablePoint2D.move2D(startPoint);
      return;
    }
    if (t == 1) {
      mutablePoint2D.move2D(endPoint);
      return;
    }
    // Between the ends, t scales the cached length, e.g. t = 0.5 on a 1000 m line walks 500 m from
    // the start along the cached azimuth.
    reference.pointAtDistance(startPoint, t * length, azimuth, mutablePoint2D);
  }


  private void update(Ellipsoid ellipsoid) {
    this.reference = ellipsoid;
    double[] result = new double[2];
    GeodesicMath.distanceAndAzimuth(startPoint, endPoint, reference, result);
    length = result[0];
    // Azimuth is kept in degrees, converted from the radians result.
    azimuth = result[1] * (180.0 / Math.PI);
  }
}
