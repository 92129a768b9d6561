package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * {@code ILcdBasicBinaryTopology} to check topological relations between two ellipse shapes
 * , by using the <b>generic</b> binary topology methods.
 * <p/>
 * Currently, only 'CheckTopology' and 'LineIntersectionSFCT' are supported by the generic binary topology methods.
 */
class EllipseEllipseTopology extends ALin2DBasicBinaryTopology {

  /**
   * Same computation as the helper in EllipseCircleTopology: center plus A along the rotation
   * angle.
   */
  private ILcdPoint getMajorAxisEndPoint(ILcdEllipse aEllipse) {
    double angle = Math.toRadians(aEllipse.getRotAngle());
    double x = aEllipse.getCenter().getX() + Math.cos(angle) * aEllipse.getA();
    double y = aEllipse.getCenter().getY() + Math.sin(angle) * aEllipse.getA();
    return new TLcdXYPoint(x, y);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdEllipse ellipse1 = (ILcdEllipse) aS1;
    ILcdEllipse ellipse2 = (ILcdEllipse) aS2;
    // Each ellipse is bounded by a circle of its larger semi-axis; e.g. a=5, b=3 gives 5.
    double r1 = Math.max(ellipse1.getA(), ellipse1.getB());
    double r2 = Math.max(ellipse2.getA(), ellipse2.getB());
    double d = TLcdCartesian.distance2D(ellipse1.getCenter(), ellipse2.getCenter());
    if (d > r1 + r2) {
      // too far apart to intersect anywhere: disjoint
      return false;
    }
    switch (aRel) {
    case 1:
      // Either center lying inside the other ellipse implies overlap without any boundary solve.
      return ellipse2.contains2D(ellipse1.getCenter()) ||
             ellipse1.contains2D(ellipse2.getCenter()) ||
             checkTopology(aS1, aS2, 65);
    case 17:
      // a point of the second ellipse lies inside the first and the boundaries do not intersect
      return ellipse1.contains2D(getMajorAxisEndPoint(ellipse2)) &&
             !checkTopology(aS1, aS2, 65);
    case 33:
      // a point of the first ellipse lies inside the second and the boundaries do not intersect
      return ellipse2.contains2D(getMajorAxisEndPoint(ellipse1)) &&
             !checkTopology(aS1, aS2, 65);
    case 65:
      // intersection of the boundaries of both full ellipses
      return TLinXYBTArcWithArc.intersectEllipseWithEllipse(ellipse1, ellipse2, null, true);
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    // Bounds rejection skips the quartic-style ellipse intersection for far-apart shapes.
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // no intersection possible
      return false;
    }
    ILcdEllipse ellipse1 = (ILcdEllipse) aS1;
    ILcdEllipse ellipse2 = (ILcdEllipse) aS2;
    return intersectEllipses(ellipse1.getCenter().getX(), ellipse1.getCenter().getY(), ellipse1.getA(), ellipse1.getB(), ellipse1.getRotAngle(),
                             ellipse2.getCenter().getX(), ellipse2.getCenter().getY(), ellipse2.getA(), ellipse2.getB(), ellipse2.getRotAngle(),
                             aPointListSFCT, aIntersectionTestOnly);
  }

  public static boolean intersectEllipses(double aArc1CenterX, double aArc1CenterY, double aArc1A, double aArc1B,
                                          double aArc1RotAngle, double aArc2CenterX, double aArc2CenterY,
                                          double aArc2A, double aArc2B, double aArc2RotAngle,
                                          ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {

    // Both ellipses are passed with start 0 and extent 360, so only full ellipses are handled.
    return TLinXYBTArcWithArc.intersectEllipticArcs(aArc1CenterX, aArc1CenterY, aArc1A, aArc1B, aArc1RotAngle, 0, 360,
                                                    aArc2CenterX, aArc2CenterY, aArc2A, aArc2B, aArc2RotAngle, 0, 360,
                                                    aPointListSFCT, aIntersectionTestOnly);
  }
}
