/*
 * Holds the mutable state of a nested golden-section search. eval maps a fraction theta of an arc
 * to a probe point pointA, then searches BufferDistanceFunction over the current base segment for
 * that point's signed distance to the buffer edge. BufferedLineIntersector fills the fields and
 * calls computeSegmentGeometry for each segment before it searches.
 */
package com.luciad.internal.arc;

import com.luciad.internal.circle.DoubleFunction;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

final class BufferSearchContext implements DoubleFunction {

  ILcdPoint startPoint;
  double azimuth;
  double baseAngle;
  double startBearing;
  double sweepAngle;
  ILcdPoint segmentStart;
  ILcdPoint segmentEnd;
  double fWidth;
  Ellipsoid ellipsoid;
  double scale;
  double minStep;
  GeodesicPoint pointA;
  GeodesicPoint pointB;
  double segmentLength;
  double startHeading;
  double endHeading;
  double step;
  double initialStep;
  boolean isFirstSegment;
  boolean isLastSegment;
  BufferDistanceFunction distanceFunction;
  final BufferedLineIntersector owner;

  BufferSearchContext(BufferedLineIntersector aBufferedLineIntersector) {
    owner = aBufferedLineIntersector;
    pointA = new GeodesicPoint();
    pointB = new GeodesicPoint();
    isFirstSegment = false;
    isLastSegment = false;
    distanceFunction = new BufferDistanceFunction(this);
  }

  /**
   * owner.bufferSearch is this same context, so the step uses the length just computed. The step
   * is the tolerance-scaled length with minStep as a floor, then divided by segmentLength to make
   * it a fraction on [0,1]; a zero-length segment keeps the absolute step. For example, scale
   * 0.01, length 1000 and minStep 5 give 10, then 0.01.
   */
  void computeSegmentGeometry() {
    segmentLength = ellipsoid.geodesicDistance(segmentStart, segmentEnd);
    startHeading = ellipsoid.forwardAzimuth(segmentStart, segmentEnd) * 57.29577951308232;
    endHeading = ellipsoid.forwardAzimuth(segmentEnd, segmentStart) * 57.29577951308232;
    step = Math.max(owner.bufferSearch.segmentLength * scale, minStep);
    initialStep = step;
    if (segmentLength > 0) {
      step /= segmentLength;
    }
  }

  @Override
  public double eval(double theta) {
    // A theta in [0,1] sweeps from startBearing across sweepAngle degrees; 90 minus that angle is
    // the heading, and azimuth is the distance passed to geodesicPoint.
    double angle = startBearing + theta * sweepAngle;
    ellipsoid.geodesicPoint(startPoint, azimuth, 90 - angle, pointA);
    return ShapeGeodesyUtil.findExtremumGolden(distanceFunction, 0, 1, step, false);
  }
}
