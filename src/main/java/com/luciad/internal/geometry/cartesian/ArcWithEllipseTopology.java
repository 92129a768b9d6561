/*
 * Decides topological relations and finds boundary intersections between an elliptic arc (first
 * shape) and an ellipse (second shape) in 2D. checkTopology rejects pairs whose enclosing circles
 * are apart and then uses the arc's endpoints against the ellipse, falling back to
 * TLinXYBTArcWithArc.intersectArcWithEllipse. lineIntersectionSFCT first rejects pairs whose
 * bounding boxes do not overlap, then unpacks both shapes into numbers for the static
 * intersectArcEllipse. That method passes the ellipse as a full 360-degree elliptic arc keeping
 * its own rotation. No state is kept between calls.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdConstant;

class ArcWithEllipseTopology extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology( ILcdShape aS1,
                                ILcdShape aS2,
                                int aRel ) {
    ILcdArc arc = (ILcdArc) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    // Each shape fits in a circle of its larger semi-axis: arc axes 4 and 1 with ellipse axes 2
    // and 3 give r1=4 and r2=3, so centers more than 7 apart make every relation false.
    double r1 = Math.max( arc.getA(), arc.getB() );
    double r2 = Math.max( ellipse.getA(), ellipse.getB() );
    double d = TLcdCartesian.distance2D( arc.getCenter(), ellipse.getCenter() );

    // If the enclosing circles don't overlap then there will also not be an intersection
    if ( d > r1 + r2 ) {
      return false;
    }

    // Start point
    double r = TLcdCartesian.ellipticalDistance2D( arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle() );
    // The endpoint sits at the start angle, or at start plus extent for the second one, at the
    // elliptical distance measured relative to the arc rotation.
    double angle = arc.getStartAngle() * TLcdConstant.DEG2RAD;
    double x1 = arc.getCenter().getX() + r * Math.cos( angle );
    double y1 = arc.getCenter().getY() + r * Math.sin( angle );

    // End point
    r = TLcdCartesian.ellipticalDistance2D( arc.getA(), arc.getB(), arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle() );
    angle = ( arc.getStartAngle() + arc.getArcAngle() ) * TLcdConstant.DEG2RAD;
    double x2 = arc.getCenter().getX() + r * Math.cos( angle );
    double y2 = arc.getCenter().getY() + r * Math.sin( angle );

    // Codes: 1 overlaps, 17 contains, 33 contained by, 65 intersects; unknown codes give false.
    switch ( aRel ) {
    case 1: {
      // Overlap if either endpoint lies in the ellipse or the arc crosses the ellipse outline.
      return ellipse.contains2D( x1, y1 ) || ellipse.contains2D( x2, y2 ) || checkTopology( aS1, aS2, 65/* intersects */ );
    }
    case 17: {
      // The arc containing the ellipse is reported false for every input.
      return false;
    }
    case 33: {
      // Contained-by requires both endpoints inside and no crossing of the outline.
      return ellipse.contains2D( x1, y1 ) && ellipse.contains2D( x2, y2 ) && !checkTopology( aS1, aS2, 65/* intersects */ );
    }
    case 65: {
      boolean cp1 = ellipse.contains2D( x1, y1 );
      boolean cp2 = ellipse.contains2D( x2, y2 );

      // Exactly one endpoint inside means the arc must cross the outline, so the curve test is
      // skipped.
      if ( ( cp1 && !cp2 ) || ( !cp1 && cp2 ) ) {
        return true;
      }

      // Both endpoints are on the same side, so the curves themselves are tested, with no point
      // list and test-only mode.
      return TLinXYBTArcWithArc.intersectArcWithEllipse(
          arc,
          ellipse,
          null,
          true
      );
    }
    default: {
      return false;
    }
    }
  }

  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1,
                                       ILcdShape aS2,
                                       ILinPointList aPointListSFCT,
                                       boolean aIntersectionTestOnly ) {
    if ( !BoundsWithBoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }

    ILcdArc arc = (ILcdArc) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    // The ellipse goes in as center, axes and rotation; intersectArcEllipse adds start 0 and
    // extent 360.
    return intersectArcEllipse(
        arc.getCenter().getX(),
        arc.getCenter().getY(),
        arc.getA(),
        arc.getB(),
        arc.getRotAngle(),
        arc.getStartAngle(),
        arc.getArcAngle(),
        ellipse.getCenter().getX(),
        ellipse.getCenter().getY(),
        ellipse.getA(),
        ellipse.getB(),
        ellipse.getRotAngle(),
        aPointListSFCT,
        aIntersectionTestOnly
    );
  }

  public static boolean intersectArcEllipse( double aArcCenterX, double aArcCenterY,
                                             double aArcA, double aArcB, double aArcRotAngle,
                                             double aArcStartAngle, double aArcArcAngle,
                                             double aEllipseCenterX, double aEllipseCenterY,
                                             double aEllipseA, double aEllipseB, double aEllipseRotAngle,
                                             ILinPointList aPointListSFCT,
                                             boolean aIntersectionTestOnly ) {
    return TLinXYBTArcWithArc.intersectEllipticArcs(
        aArcCenterX, aArcCenterY, aArcA, aArcB, aArcRotAngle, aArcStartAngle, aArcArcAngle,
        aEllipseCenterX, aEllipseCenterY, aEllipseA, aEllipseB, aEllipseRotAngle, 0, 360,
        aPointListSFCT, aIntersectionTestOnly
    );
  }
}
