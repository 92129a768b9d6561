/*
 * Decides relations between two circles in the plane and computes where their outlines cross. Both
 * methods load each circle's center into a shared field through ArcShapeUtil, which returns the
 * radius, and then work only from the center distance d and the two radii. Because the centers
 * live in instance fields, calls on one instance must not overlap.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Topology for a circle relative to another circle (in cartesian coordinates)
 */
class CircleCircleTopology extends ALin2DBasicBinaryTopology {

  /**
   * Scratch point for the first circle's center, overwritten on every call, as is center2 for the
   * second circle.
   */
  private TLcdXYZPoint center1 = new TLcdXYZPoint();
  private TLcdXYZPoint center2 = new TLcdXYZPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdShape c1 = aS1;
    ILcdShape c2 = aS2;
    double r1 = ArcShapeUtil.getCircleCenterAndRadius(c1, center1);
    double r2 = ArcShapeUtil.getCircleCenterAndRadius(c2, center2);
    double d = TLcdCartesian.distance2D(center1, center2);
    switch (aRel) {
    // The first circle lies strictly inside the second: with r1=1, r2=5 and d=3, 3 < 4 holds.
    case 33:
      return d < r2 - r1;
    case 1:
      // Any contact counts, including tangency and one circle inside the other.
      return d <= r1 + r2;
    case 17:
      return d < r1 - r2;
    case 65:
      // The outlines meet only when |r2-r1| <= d <= r1+r2; r1=3, r2=3, d=4 gives 0 <= 4 <= 6.
      return d >= Math.abs(r2 - r1) && d <= r1 + r2;
    }
    // Relation codes not handled above yield false.
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    double r1 = ArcShapeUtil.getCircleCenterAndRadius(aS1, center1);
    double r2 = ArcShapeUtil.getCircleCenterAndRadius(aS2, center2);
    double x1 = center1.getX();
    double y1 = center1.getY();
    double x2 = center2.getX();
    double y2 = center2.getY();

    double d = TLcdCartesian.distance2D(center1, center2);
    if (d > r1 + r2 || d < Math.abs(r2 - r1)) {
      // circles do not intersect
      return false;
    }

    if (aIntersectionTestOnly) {
      // the above check was all we needed
      return true;
    }

    // Reaching here with d == 0 means r1 == r2, so the circles coincide; returning early also
    // avoids dividing by d below.
    if (d == 0) {
      // coinciding circles: infinitely many intersection points
      return true;
    }

    // a is the distance from center1 along the center line to the chord's midpoint (x3, y3), and h
    // is half the chord length: centers (0,0) and (4,0) with r1=r2=3 give a=2, (x3,y3)=(2,0),
    // h=√5.
    double a = (r1 * r1 - r2 * r2 + d * d) / (2 * d);
    double x3 = center1.getX() + a * (x2 - x1) / d;
    double y3 = center1.getY() + a * (y2 - y1) / d;
    double h = Math.sqrt(r1 * r1 - a * a);

    // The two crossings lie h away on either side of (x3, y3), perpendicular to the center line:
    // (2,-√5) and (2,√5) in the example.
    ArcShapeUtil.addPointIfAbsent(x3 + h * (y2 - y1) / d, y3 - h * (x2 - x1) / d, aPointListSFCT);
    ArcShapeUtil.addPointIfAbsent(x3 - h * (y2 - y1) / d, y3 + h * (x2 - x1) / d, aPointListSFCT);
    return true;
  }

}
