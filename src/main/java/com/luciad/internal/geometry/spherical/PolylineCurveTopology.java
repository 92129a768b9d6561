package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p>Intersection and check topology between an {@link ILcdPolyline}
 * and an {@link ILcdCurve}.</p>
 */
class PolylineCurveTopology
    extends ALin2DBasicBinaryTopology {

  /**
   * Used as the sphere radius for every segment test. Nothing here changes it after construction.
   */
  double radius;
  /**
   * Defaults that the three-argument constructor replaces.
   */
  private double absoluteTolerance = 5;
  private double relativeTolerance = 1.0e-6;
  /**
   * Scratch points overwritten by each segment call.
   */
  private TLcdLonLatPoint resultPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint resultPoint2 = new TLcdLonLatPoint();

  /**
   * Creates a new instance, initialized with default error margins.
   *
   * @param radius the radius of the sphere for which the intersection needs to be computed
   */
  public PolylineCurveTopology(double radius) {
    this.radius = radius;
  }

  /**
   * Creates a new instance.
   *
   * @param radius            the radius of the sphere for which the intersection needs to be computed
   * @param relativeTolerance the relative error margin used for the approximation of arcs with polylines
   * @param absoluteTolerance the absolute error margin used for the approximation of arcs with polylines
   */
  public PolylineCurveTopology(double radius, double relativeTolerance, double absoluteTolerance) {
    this.radius = radius;
    this.relativeTolerance = relativeTolerance;
    this.absoluteTolerance = absoluteTolerance;
  }

  @Override
  public boolean checkTopology(ILcdShape s1, ILcdShape s2, int relation) {
    // Disjoint bounds rule out every relation before the segment loop.
    if (!BoundsTopology.boundsOverlap(s1, s2)) {
      return false;
    }

    switch (relation) {
      // A polyline and a curve never contain one another here. Overlap is the intersection test.
      case 17: // contain
        return false;
      case 33: // contained by
        return false;
      case 65: // intersection
        return lineIntersectionSFCT(s1, s2, null, true);
      case 1: // overlap
        return checkTopology(s1, s2, 65);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape s1,
                                      ILcdShape s2,
                                      ILinPointList resultPoints,
                                      boolean single) throws IllegalArgumentException {

    if (!BoundsTopology.boundsOverlap(s1, s2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) s1;
    ILcdCurve circularArc = (ILcdCurve) s2;

    int point_count = polyline.getPointCount();

    // Segments run from point i to i+1. Fewer than two points means nothing is tested.
    for (int i = 0; i < point_count - 1; i++) {
      boolean is = ArcSegmentIntersector.intersectsArc(
          polyline.getPoint(i),
          polyline.getPoint(i + 1),
          circularArc,
          radius,
          relativeTolerance,
          absoluteTolerance,
          resultPoint1,
          resultPoint2,
          resultPoints,
          single);
      // Single mode returns at the first hit. Otherwise all segments add their points.
      if (is && single) {
        return true;
      }
    }

    // With a null list this is always false, so single mode reports a hit only through the early
    // return.
    return (resultPoints != null && resultPoints.getPointCount() > 0);
  }
}
