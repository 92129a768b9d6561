/*
 * Relates two curve segments, each treated as a geodesic arc, and collects their crossing points.
 * relate answers flags 1 and 65 with the same stop-at-first crossing search and gives false for
 * every other flag. relateAndCollect reduces each segment to an arc center, reach, length and
 * sweep, then passes both to EllipseEllipseUtil.collectIntersections as equal-axis ellipses.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class SegmentPairIntersector extends AbstractIntersector {

  /**
   * Arc centers written by getArcDistanceTo and the scratch result for collectIntersections, all
   * reused across calls.
   */
  private final ILcd2DEditablePoint centerA = new GeodesicPoint();
  private final ILcd2DEditablePoint centerB = new GeodesicPoint();
  private final ILcd2DEditablePoint tmpResult = new GeodesicPoint();

  public SegmentPairIntersector(Ellipsoid aEllispoid) {
    setEllipsoid(aEllispoid);
  }

  public SegmentPairIntersector(Ellipsoid aEllispoid, double aTolerance, double aMaxStep) {
    setEllipsoid(aEllispoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  @Override
  public boolean relate(ILcdShape aFirstSegment, ILcdShape aSecondSegment, int aRelateFlag) {
    if (!GeometryRelator.boundsInteract(aFirstSegment, aSecondSegment)) {
      return false;
    }
    ILcdCurve segmentA = (ILcdCurve) aFirstSegment;
    ILcdCurve segmentB = (ILcdCurve) aSecondSegment;

    switch (aRelateFlag) {
      case 1:
        // Only an actual crossing counts here; the null collector stores nothing, and the search
        // stops at the first hit.
        return this.relateAndCollect(segmentA, segmentB, null, true);
      case 17:
        return false;
      case 33:
        return false;
      case 65:
        return this.relateAndCollect(segmentA, segmentB, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aFirstSegment, ILcdShape aSecondSegment, PointBuffer aBuffer, boolean aStopAtFirst) {
    if (!GeometryRelator.boundsInteract(aFirstSegment, aSecondSegment)) {
      return false;
    }
    ILcdCurve segmentA = (ILcdCurve) aFirstSegment;
    ILcdCurve segmentB = (ILcdCurve) aSecondSegment;

    double arcLengthA = ShapeGeodesyUtil.getArcLength(segmentA, getEllipsoid());
    double arcSweepA = ShapeGeodesyUtil.getArcSweepAngle(segmentA, getEllipsoid());
    double reachA = ShapeGeodesyUtil.getArcDistanceTo(segmentA, getEllipsoid(), centerA);
    double arcLengthB = ShapeGeodesyUtil.getArcLength(segmentB, getEllipsoid());
    double arcSweepB = ShapeGeodesyUtil.getArcSweepAngle(segmentB, getEllipsoid());
    double reachB = ShapeGeodesyUtil.getArcDistanceTo(segmentB, getEllipsoid(), centerB);
    return EllipseEllipseUtil.collectIntersections(centerA, reachA, reachA, 0, arcLengthA, arcSweepA, centerB, reachB, reachB, 0, arcLengthB, arcSweepB, getEllipsoid(), getTolerance(), getMaxStep(), tmpResult, aBuffer, aStopAtFirst);
  }

}
