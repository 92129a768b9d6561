package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Utility class for arcs.
 */
class ArcShapeUtil {

  /** Gets the center and radius of an ILcdCircle or ILcdCircleBy3Points. */
  public static double getCircleCenterAndRadius(ILcdShape aCircle, ILcd2DEditablePoint aResult) {
    // An ILcdCircle gives its center and radius directly, while an ILcdCircleBy3Points has them
    // derived from its three points.
    if (aCircle instanceof ILcdCircle) {
      aResult.move2D(((ILcdCircle) aCircle).getCenter());
      return ((ILcdCircle) aCircle).getRadius();
    } else if (aCircle instanceof ILcdCircleBy3Points) {
      return TLinXYCircleUtil.getCenterAndRadius((ILcdCircleBy3Points) aCircle, aResult);
    } else {
      // Only these two circle kinds are accepted, and any other shape, including null, ends up
      // here.
      throw new IllegalArgumentException("ILcdShape " + aCircle + " is not an ILcdCircle or ILcdCircleBy3Points.");
    }
  }

  /** Gets the start angle of a ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points. */
  static double getArcStartAngle(ILcdCurve aCircularArc) {
    // Each arc kind is dispatched to its own overload, so a shape implementing more than one arc
    // interface is handled as the first one matched here.
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinXYCircularArcUtil.getStartAngle((ILcdCircularArcByCenterPoint) aCircularArc);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinXYCircularArcUtil.getStartAngle((ILcdCircularArcByBulge) aCircularArc);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinXYCircularArcUtil.getStartAngle((ILcdCircularArcBy3Points) aCircularArc);
    } else {
      // An unsupported arc type, or null, is rejected instead of returning a default angle.
      throw new IllegalArgumentException("ILcdShape " + aCircularArc
                                         + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /** Gets the arc angle of a ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points. */
  static double getArcAngle(ILcdCurve aCircularArc) {
    // The dispatch order matches getArcStartAngle so that start and sweep come from the same
    // interpretation of the arc.
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinXYCircularArcUtil.getArcAngle((ILcdCircularArcByCenterPoint) aCircularArc);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinXYCircularArcUtil.getArcAngle((ILcdCircularArcByBulge) aCircularArc);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinXYCircularArcUtil.getArcAngle((ILcdCircularArcBy3Points) aCircularArc);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc
                                         + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /** Gets the arc center of a ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points. */
  static void getArcCenter(ILcdCurve aCircularArc, ILcd2DEditablePoint aResult) {
    // The center is written into aResult, so the caller owns that point and its previous value is
    // overwritten.
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      TLinXYCircularArcUtil.getCenter((ILcdCircularArcByCenterPoint) aCircularArc, aResult);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      TLinXYCircularArcUtil.getCenter((ILcdCircularArcByBulge) aCircularArc, aResult);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      TLinXYCircularArcUtil.getCenter((ILcdCircularArcBy3Points) aCircularArc, aResult);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc
                                         + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /** Gets the arc radius of a ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points. */
  static double getArcRadius(ILcdCurve aCircularArc) {
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinXYCircularArcUtil.getRadius((ILcdCircularArcByCenterPoint) aCircularArc);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinXYCircularArcUtil.getRadius((ILcdCircularArcByBulge) aCircularArc);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinXYCircularArcUtil.getRadius((ILcdCircularArcBy3Points) aCircularArc);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc
                                         + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /** Gets the center and radius of a ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points. */
  static double getArcCenterAndRadius(ILcdCurve aCircularArc, ILcd2DEditablePoint aResult) {
    // This returns the radius and stores the center in aResult in one call, so the center and
    // radius come from a single computation.
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinXYCircularArcUtil.getCenterAndRadius((ILcdCircularArcByCenterPoint) aCircularArc, aResult);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinXYCircularArcUtil.getCenterAndRadius((ILcdCircularArcByBulge) aCircularArc, aResult);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinXYCircularArcUtil.getCenterAndRadius((ILcdCircularArcBy3Points) aCircularArc, aResult);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc
                                         + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /** Adds the point to the given list, unless the list already contains a point with exactly the same coordinates. */
  static void addPointIfAbsent(double aX, double aY, ILinPointList aPointListSFCT) {
    // This is a linear scan with exact comparison, so adding n points costs O(n^2), and points
    // that differ only by rounding are both kept.
    for (int i = 0; i < aPointListSFCT.getPointCount(); i++) {
      ILcdPoint point = aPointListSFCT.getPoint(i);
      if (sameCoordinates(aX, aY, point.getX(), point.getY())) {
        return;
      }
    }

    // The new point is created by the list itself and then moved, so the list owns the point
    // instance.
    aPointListSFCT.createAndAddPoint().move2D(aX, aY);
  }

  /** Adds the point to the given list, unless the list already contains a point with exactly the same coordinates. */
  static void addPointIfAbsent(ILcdPoint aPoint, ILinPointList aPointListSFCT) {
    // Only the coordinates are copied, so the list never holds aPoint itself.
    addPointIfAbsent(aPoint.getX(), aPoint.getY(), aPointListSFCT);
  }

  /** Check if two coordinate pairs are the same. */
  static boolean sameCoordinates(double aX1, double aY1, double aX2, double aY2) {
    // Exact double equality is used with no tolerance, so 0.1+0.2 and 0.3 count as different. NaN
    // never matches, so a NaN point is added every time.
    return aX1 == aX2 && aY1 == aY2;
  }

  /** Determines the intersection points of two segments, and puts them in the specified list. */
  static void addSegmentIntersectionPoints(ILcdPoint aP1, ILcdPoint aP2,
                                           ILcdPoint aQ1, ILcdPoint aQ2,
                                           ILinPointList aPointListSFCT) {
    addSegmentIntersectionPoints(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aQ1.getX(), aQ1.getY(), aQ2.getX(), aQ2.getY(), aPointListSFCT);
  }

  /** Determines the intersection points of two segments, and puts them in the specified list. */
  static void addSegmentIntersectionPoints(double aX1, double aY1, double aX2, double aY2,
                                           double aX3, double aY3, double aX4, double aY4,
                                           ILinPointList aPointListSFCT) {
    // Parallel segments have no single crossing point, so shared stretches are reported through
    // their endpoints instead.
    if (TLcdCartesian.parallel2DLS(aX1, aY1,
                                   aX2, aY2,
                                   aX3, aY3,
                                   aX4, aY4)) {
      // Lines are parallel, add to lists if they lie on the same line.
      if (TLcdCartesian.contains2D(aX1, aY1, aX2, aY2, aX3, aY3)) {
        // For collinear overlapping segments, each endpoint that lies on the other segment bounds
        // the overlap. Checking all four endpoints covers both partial overlap and full
        // containment.
        addPointIfAbsent(aX3, aY3, aPointListSFCT);
      }
      if (TLcdCartesian.contains2D(aX1, aY1, aX2, aY2, aX4, aY4)) {
        addPointIfAbsent(aX4, aY4, aPointListSFCT);
      }
      if (TLcdCartesian.contains2D(aX3, aY3, aX4, aY4, aX1, aY1)) {
        addPointIfAbsent(aX1, aY1, aPointListSFCT);
      }
      if (TLcdCartesian.contains2D(aX3, aY3, aX4, aY4, aX2, aY2)) {
        addPointIfAbsent(aX2, aY2, aPointListSFCT);
      }
    } else {
      // Lines are not parallel, add intersection point to list.
      TLcdXYPoint intersection = new TLcdXYPoint();
      TLcdCartesian.intersection2DLSSFCT(aX1, aY1,
                                         aX2, aY2,
                                         aX3, aY3,
                                         aX4, aY4,
                                         intersection);
      // The result is held in a local point, so concurrent calls cannot overwrite each other's result.
      addPointIfAbsent(intersection, aPointListSFCT);
    }
  }
}
