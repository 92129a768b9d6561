/*
 * For a fraction along the geodesic from the start to the end point, runs a golden-section search
 * along the current reference segment held in pointState and returns its result. Call
 * setEllipsoid, setEndpoints and prepare once, then setSegment and updateStep for each segment
 * before eval.
 */
package com.luciad.internal.arc;

import com.luciad.internal.circle.DoubleFunction;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;

final class SegmentDistanceFunction implements DoubleFunction {

  // configuration
  private ILcdPoint startPoint;
  private ILcdPoint endPoint;
  private Ellipsoid ellipsoid;

  // shared variables
  double scale;
  double minDistance;

  // independent state
  private PointDistanceFunction pointState = new PointDistanceFunction();
  double length;
  private double bearing;
  double maxStep;
  double initialStep;

  void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
    pointState.ellipsoid = ellipsoid;
  }

  void setEndpoints(ILcdPoint aPoint0, ILcdPoint aPoint1) {
    startPoint = aPoint0;
    endPoint = aPoint1;
  }


  void setSegment(ILcdPoint aPoint0, ILcdPoint aPoint1, double aWidth,
                  boolean aStartLimited, boolean aEndLimited) {
    pointState.from = aPoint0;
    pointState.to = aPoint1;
    pointState.fWidth = aWidth;
    pointState.startLimited = aStartLimited;
    pointState.endLimited = aEndLimited;
  }

  boolean startLimited = false;
  boolean endLimited = false;


  void prepare() {
    length = ellipsoid.geodesicDistance(startPoint, endPoint);
    bearing = ellipsoid.forwardAzimuth(startPoint, endPoint) * 57.29577951308232;
  }

  void updateStep() {
    pointState.computeBearings();
    maxStep = Math.max(pointState.length * scale, minDistance);
    initialStep = maxStep;
    // The step is the larger of segment length times scale and minDistance, made a fraction of the
    // segment: 1000 m, scale 0.01 and minimum 5 give 10 m, so 0.01; a zero-length segment keeps
    // the metre value.
    if (pointState.length > 0) maxStep /= pointState.length;
  }

  @Override
  public double eval(double aT) {
    // construct a point on the geodesic path
    ellipsoid.geodesicPoint(startPoint, aT * length, bearing, pointState.currentPoint);
    return ShapeGeodesyUtil.findExtremumGolden(pointState, 0, 1, maxStep, false);
  }

}
