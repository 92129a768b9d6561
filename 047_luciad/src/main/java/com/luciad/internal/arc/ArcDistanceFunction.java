/*
 * Measures, for a fraction along the geodesic from the start to the end point, how far that point
 * lies outside a buffered shape: its distance to the nearest segment of the shape's base path,
 * minus the buffer width. Set the ellipsoid first, because setShape reads it, then the endpoints
 * and shape, then call init before eval.
 */
package com.luciad.internal.arc;

import com.luciad.internal.circle.DoubleFunction;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.SampledPathIntersection;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * @exclude
 */
final class ArcDistanceFunction implements DoubleFunction {

  // configuration
  private Ellipsoid ellipsoid;

  // shared
  private ILcdPoint startPoint;
  private ILcdPoint endPoint;
  double length;
  private double bearing;
  double scale;
  double minDistance;

  // independent state
  private PointDistanceFunction pointState = new PointDistanceFunction();
  private double width;
  private Ellipse2D2 shapePath;


  void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
    pointState.ellipsoid = ellipsoid;
  }

  void setEndpoints(ILcdPoint aPoint0, ILcdPoint aPoint1) {
    startPoint = aPoint0;
    endPoint = aPoint1;
  }

  void setShape(ILcdShape aShape) {
    width = ShapeGeodesyUtil.getBufferWidth(aShape);
    shapePath = ShapeGeodesyUtil.getBufferBaseShape(aShape, ellipsoid);
  }

  void init() {
    length = ellipsoid.geodesicDistance(startPoint, endPoint);
    // The azimuth is multiplied by the radians-to-degrees factor because geodesicPoint takes the
    // bearing in degrees.
    bearing = ellipsoid.forwardAzimuth(startPoint, endPoint) * 57.29577951308232;
  }

  @Override
  public double eval(double aT) {
    // construct a point on the geodesic path
    ellipsoid.geodesicPoint(startPoint, aT * length, bearing, pointState.currentPoint);
    // Starting at the largest double lets the first segment's distance replace it; with fewer than
    // two path points, no segment is tested.
    double _result = Double.MAX_VALUE;

    pointState.fWidth = width;
    for (int i = 0; i < shapePath.getPointCount() - 1; i++) {
      // then check it with respect to the arc path
      ILcdPoint _w0 = shapePath.getPoint(i);
      ILcdPoint _w1 = shapePath.getPoint(i + 1);
      double _d = Math.min(_result,
                           SampledPathIntersection.distanceToSegment(_w0, _w1, pointState.currentPoint, ellipsoid, scale, minDistance, pointState.candidatePoint));
      _result = _d;
    }

    // Example: the nearest segment at 120 m with width 100 gives 20, which is outside; at 80 m it
    // gives -20, which is inside.
    return _result - width;
  }

}
