/*
 * Finds where the first shape's segments meet a curve. centerOffset is called once, and its return
 * value, the coordinates then in scratchPoint, and semiAxisA and semiAxisB are passed to
 * SegmentEllipseRelation for each consecutive vertex pair. relate maps masks 1 and 65 to this
 * crossing test and gives false for 17, 33 and others. scratchPoint is shared between setup and
 * loop, so calls on one instance must not overlap.
 */
package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.Point3D;

class PolylineCircleRelation extends IntersectionOperator {

  /**
   * Filled by centerOffset before the segment loop and read for every segment, so nothing may
   * change it in between.
   */
  private Point3D scratchPoint = new Point3D();

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }
    switch (predicateMask) {
      case 17:
        return false;
      case 65:
        return relateAndCollect(shape1, shape2, null, true);
      case 33:
        return false;
      case 1:
        // Mask 1 reduces to the crossing test alone; no vertex containment is checked for this
        // pair.
        return relate(shape1, shape2, 65);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer result, boolean stopFirst) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }

    Ellipse2D2 poly1 = (Ellipse2D2) shape1;
    ILcdCurve circle = (ILcdCurve) shape2;

    // These values depend only on the curve, so they are computed once per call rather than once
    // per segment.
    double angleBias = IntersectionCollector.centerOffset(circle, scratchPoint);
    double ax = IntersectionCollector.semiAxisA(circle);
    double by = IntersectionCollector.semiAxisB(circle);

    int count = poly1.getPointCount();
    // For example, four points give three segments: 0 to 1, 1 to 2 and 2 to 3.
    for (int i = 1; i < count; i++) {
      if (SegmentEllipseRelation.intersectSegmentEllipseCoords(poly1.getPoint(i - 1).getX(), poly1.getPoint(i - 1).getY(),
                                                               poly1.getPoint(i).getX(), poly1.getPoint(i).getY(),
                                                               scratchPoint.getX(), scratchPoint.getY(), angleBias, ax, by, result, stopFirst) && stopFirst) {
        return true;
      }
    }

    // A null result ends at false, and a buffer holding earlier points reports true even without
    // new crossings.
    return result != null && result.getPointCount() > 0;
  }
}
