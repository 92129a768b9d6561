/*
 * Decides topological relations and finds boundary intersections between an elliptic arc (first
 * shape) and a circle-like second shape in 2D Cartesian coordinates. Both entry points reduce the
 * second shape to a center and radius through ArcShapeUtil, and the center is written into a
 * shared scratch point. checkTopology rejects far-apart pairs with an enclosing-circle test. It
 * then classifies the pair using the arc's start and end points plus an arc-with-arc intersection
 * test. lineIntersectionSFCT first rejects pairs whose bounding boxes do not overlap, then calls
 * the static intersectArcCircle, which treats the circle as a full 360-degree elliptic arc with
 * equal axes.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdConstant;

class ArcWithCircleTopology extends ALin2DBasicBinaryTopology {

  /**
   * Scratch point that receives the circle center from getCircleCenterAndRadius; every call
   * overwrites it, so its value only has meaning inside the call that filled it.
   */
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();

  @Override
  public boolean checkTopology( ILcdShape aS1,
                                ILcdShape aS2,
                                int aRel ) {
    ILcdArc arc = (ILcdArc) aS1;
    ILcdShape circle = aS2;

    // The larger semi-axis bounds the whole ellipse, so a circle of radius r1 around the arc
    // center encloses the arc; e.g. a=3, b=2, circle radius 1, centers 5 apart gives 5 > 3+1, and
    // every relation returns false.
    double r1 = Math.max( arc.getA(), arc.getB() );
    double r2 = ArcShapeUtil.getCircleCenterAndRadius( circle, tempPoint );
    double d = TLcdCartesian.distance2D( arc.getCenter(), tempPoint );

    // If the enclosing circles don't overlap then there will also not be an intersection
    if ( d > r1 + r2 ) {
      return false;
    }

    // Start point
    double r = TLcdCartesian.ellipticalDistance2D( arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle() );
    // Each endpoint lies on the ellipse at the start angle (and later at start plus extent), at
    // the elliptical distance for that angle taken relative to the rotation; the two points drive
    // the containment tests below.
    double angle = arc.getStartAngle() * TLcdConstant.DEG2RAD;
    double x1 = arc.getCenter().getX() + r * Math.cos( angle );
    double y1 = arc.getCenter().getY() + r * Math.sin( angle );

    // End point
    r = TLcdCartesian.ellipticalDistance2D( arc.getA(), arc.getB(), arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle() );
    angle = ( arc.getStartAngle() + arc.getArcAngle() ) * TLcdConstant.DEG2RAD;
    double x2 = arc.getCenter().getX() + r * Math.cos( angle );
    double y2 = arc.getCenter().getY() + r * Math.sin( angle );

    // Relation codes: 1 overlaps, 17 contains, 33 contained by, 65 intersects; any other code
    // yields false.
    switch ( aRel ) {
    case 1: {
      // Overlap holds when either endpoint lies in the circle or the arc crosses the circle
      // outline; the recursive call with 65 repeats the enclosing test and the endpoint
      // computation.
      return circle.contains2D( x1, y1 ) || circle.contains2D( x2, y2 ) || checkTopology( aS1, aS2, 65/* intersects */ );
    }
    case 17: {
      // The arc containing the circle is reported false for every input.
      return false;
    }
    case 33: {
      // Contained-by needs both endpoints inside and no crossing, since a crossing would carry
      // part of the arc outside.
      return circle.contains2D( x1, y1 ) && circle.contains2D( x2, y2 ) && !checkTopology( aS1, aS2, 65/* intersects */ );
    }
    case 65: {
      boolean cp1 = circle.contains2D( x1, y1 );
      boolean cp2 = circle.contains2D( x2, y2 );

      // With exactly one endpoint inside, the continuous arc must cross the circle outline, so no
      // curve intersection is computed.
      if ( ( cp1 && !cp2 ) || ( !cp1 && cp2 ) ) {
        return true;
      }

      // Both endpoints are on the same side, so the curves are intersected: the circle is passed
      // as an arc with both axes r2, rotation 0, start 0 and extent 360, with no point list and
      // test-only set.
      return TLinXYBTArcWithArc.intersectEllipticArcs(
          arc.getCenter().getX(),
          arc.getCenter().getY(),
          arc.getA(),
          arc.getB(),
          arc.getRotAngle(),
          arc.getStartAngle(),
          arc.getArcAngle(),
          tempPoint.getX(),
          tempPoint.getY(),
          r2,
          r2,
          0,
          0,
          360,
          null,
          true
      );
    }
    default: {
      return false;
    }
    }
  }

  // Intersection when shape1 = ILcdArc and shape2 = a circle:

  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1,
                                       ILcdShape aS2,
                                       ILinPointList aPointListSFCT,
                                       boolean aIntersectionTestOnly ) {
    if ( !BoundsWithBoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }

    ILcdArc arc = (ILcdArc) aS1;
    // Writes the circle center into tempPoint; this must run before tempPoint is read in the call
    // below.
    double radius = ArcShapeUtil.getCircleCenterAndRadius( aS2, tempPoint );

    return intersectArcCircle(
        arc.getCenter().getX(),
        arc.getCenter().getY(),
        arc.getA(),
        arc.getB(),
        arc.getRotAngle(),
        arc.getStartAngle(),
        arc.getArcAngle(),
        tempPoint.getX(),
        tempPoint.getY(),
        radius,
        aPointListSFCT,
        aIntersectionTestOnly
    );
  }

  /**
   * Static form for callers that hold raw numbers: the circle becomes an unrotated elliptic arc
   * from 0 degrees with extent 360 and both semi-axes equal to the radius; the point list and
   * test-only flag pass through unchanged.
   */
  public static boolean intersectArcCircle( double aArcCenterX, double aArcCenterY,
                                            double aArcA, double aArcB, double aArcRotAngle,
                                            double aArcStartAngle, double aArcArcAngle,
                                            double aCircleCenterX, double aCircleCenterY,
                                            double aCircleRadius,
                                            ILinPointList aPointListSFCT,
                                            boolean aIntersectionTestOnly ) {
    return TLinXYBTArcWithArc.intersectEllipticArcs(
        aArcCenterX, aArcCenterY, aArcA, aArcB, aArcRotAngle,
        aArcStartAngle, aArcArcAngle,
        aCircleCenterX, aCircleCenterY, aCircleRadius, aCircleRadius,
        0, 0, 360,
        aPointListSFCT, aIntersectionTestOnly
    );
  }
}
