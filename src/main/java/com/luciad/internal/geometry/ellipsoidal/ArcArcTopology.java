/*
 * Tests and computes intersections between a circular arc, passed as a curve in the first operand,
 * and an elliptical arc in the second, on an ellipsoid. checkTopology answers relations 1 and 65
 * with the intersection test of lineIntersectionSFCT and returns false for any other relation.
 * lineIntersectionSFCT derives the first arc's center, radius, start angle and extent, then hands
 * both arcs to TLinEBTArcWithArc as ellipse parameters.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class ArcArcTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Each call overwrites this point with the circular arc's center from getArcCenterAndRadius;
   * tempPoint2 serves only as a scratch point for the intersection routine.
   */
  private final ILcd2DEditablePoint tempPoint1 = new TLcdLonLatPoint();
  private final ILcd2DEditablePoint tempPoint2 = new TLcdLonLatPoint();

  public ArcArcTopology( ILcdEllipsoid aEllipsoid ) {
    setEllipsoid( aEllipsoid );

  }

  public ArcArcTopology( ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance ) {
    setEllipsoid( aEllipsoid );
    setRelativeTolerance( aRelativeTolerance );
    setAbsoluteTolerance( aAbsoluteTolerance );
  }


  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {
    if ( !ShapeCompatibility.boundsInteract( aS1, aS2 ) ) {
      return false;
    }
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdArc arc = (ILcdArc) aS2;
    switch ( aRel ) {
      case 1:
        return lineIntersectionSFCT( circularArc, arc, null, true );
      case 17:
        return false;
      case 33:
        return false;
      case 65:
        return lineIntersectionSFCT( circularArc, arc, null, true );
      default:
        return false;
    }
  }


  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1, ILcdShape aS2, ILinPointList aPointList, boolean aIntersectionTestOnly ) {
    if ( !ShapeCompatibility.boundsInteract( aS1, aS2 ) ) {
      return false;
    }
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdArc arc = (ILcdArc) aS2;
    double startAngle = EllipsoidalShapeUtil.getArcStartAngle( circularArc, getEllipsoid() );
    double arcAngle = EllipsoidalShapeUtil.getArcAngle( circularArc, getEllipsoid() );
    double radius = EllipsoidalShapeUtil.getArcCenterAndRadius( circularArc, getEllipsoid(), tempPoint1 );
    // The circular arc is passed as an ellipse whose two semi-axes both equal the radius, with
    // rotation 0, so one routine handles both operands; checkTopology passes a null list and true,
    // which only asks whether any intersection exists.
    return TLinEBTArcWithArc.computeIntersections(
            tempPoint1, radius, radius, 0, startAngle, arcAngle,
            arc.getCenter(), arc.getA(), arc.getB(), arc.getRotAngle(), arc.getStartAngle(), arc.getArcAngle(),
            getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoint2, aPointList, aIntersectionTestOnly
    );
  }

}
