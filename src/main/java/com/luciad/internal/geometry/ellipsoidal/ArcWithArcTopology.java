package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Topology functions for the combination of a circular arc and of a circular arc.
 */
class ArcWithArcTopology extends ALin2DEllipsoidalBinaryTopology {
  /**
   * Create a new topology function between circular arcs lying on an ellipsoid.
   *
   * @param aEllipsoid The ellipsoid.
   */
  public ArcWithArcTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid( aEllipsoid );
  }

  /**
   * Create a new topology function between circular arcs lying on an ellipsoid using a specific epsilon.
   *
   * @param aEllipsoid         The ellipsoid.
   * @param aRelativeTolerance A relative error margin for floating point operations.
   * @param aAbsoluteTolerance An absolute error margin for floating point operations.
   */
  public ArcWithArcTopology(ILcdEllipsoid aEllipsoid,
                            double aRelativeTolerance,
                            double aAbsoluteTolerance) {
    setEllipsoid( aEllipsoid );
    setRelativeTolerance( aRelativeTolerance );
    setAbsoluteTolerance( aAbsoluteTolerance );
  }

  // Implementations for ILcdBinaryTopology

  private final ILcd2DEditablePoint center1 = new TLcdLonLatPoint();
  /**
   * Centres are written by getArcRadius, and outputPoint is scratch for computeIntersections. All
   * are shared by every call on this instance.
   */
  private final ILcd2DEditablePoint center2 = new TLcdLonLatPoint();
  private final ILcd2DEditablePoint outputPoint = new TLcdLonLatPoint();

  /**
   * Returns a boolean indicating if both shapes interact with respect
   * to the given spatial relation. The shapes must be CircularArc objects
   * lying on the same ellipsoid as this topology.
   *
   * @param aS1     a ILcdShape object (a CircularArc).
   * @param aS2     a ILcdShape object (a CircularArc).
   * @param aRel the spatial relation to be tested
   * @return whether the arcs intersect for the relations 1 and 65, false otherwise.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Check if the bounds interact.
    if ( !ShapeCompatibility.boundsInteract( aS1, aS2 ) ) {
      return false;
    }

    // Cast to the right type.
    ILcdCurve circularArc1 = (ILcdCurve) aS1;
    ILcdCurve circularArc2 = (ILcdCurve) aS2;

    // Two arcs support only the crossing test. Relations 1 and 65 both reduce to it, and every
    // other relation is false.
    switch ( aRel ) {
      case 1:
        // A null list with test-only true means only the boolean is computed.
        return lineIntersectionSFCT( circularArc1, circularArc2, null, true );
      case 17: {
        return false;
      }
      case 33: {
        return false;
      }
      case 65:
        return lineIntersectionSFCT( circularArc1, circularArc2, null, true );
      default:
        return false;
    }
  }

  /**
   * Computes the intersection points between the two shapes.
   * The shapes must be CircularArc objects lying on the same ellipsoid as this topology.
   *
   * @param aS1             a ILcdShape object (a CircularArc).
   * @param aS2             a ILcdShape object (a CircularArc).
   * @param aPointList      a LinPointList object with the intersection point.
   * @param aIntersectionTestOnly if true, the actual result points in aPointList are not computed
   *                            and can thus not be used
   * @return true if both shapes intersect; in case of aIntersectionTestOnly not used,returns
   * false if and only if the returned aPointList contains no point.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointList,
                                      boolean aIntersectionTestOnly) {
    // Check if the bounds interact.
    if ( !ShapeCompatibility.boundsInteract( aS1, aS2 ) ) {
      return false;
    }

    // Cast to the right type.
    ILcdCurve circularArc1 = (ILcdCurve) aS1;
    ILcdCurve circularArc2 = (ILcdCurve) aS2;

    // Compute needed information about both circular arcs.
    double startAngle1 = EllipsoidalShapeUtil.getArcStartAngle( circularArc1, getEllipsoid() );
    double arcAngle1 = EllipsoidalShapeUtil.getArcAngle( circularArc1, getEllipsoid() );
    // getArcRadius also writes the arc centre into center1, and likewise center2 below. Both must
    // be filled before computeIntersections.
    double radius1 = EllipsoidalShapeUtil.getArcCenterAndRadius( circularArc1, getEllipsoid(), center1 );
    double startAngle2 = EllipsoidalShapeUtil.getArcStartAngle( circularArc2, getEllipsoid() );
    double arcAngle2 = EllipsoidalShapeUtil.getArcAngle( circularArc2, getEllipsoid() );
    double radius2 = EllipsoidalShapeUtil.getArcCenterAndRadius( circularArc2, getEllipsoid(), center2 );

    // Compute the intersection.
    return TLinEBTArcWithArc.computeIntersections(
        center1, radius1, radius1, 0.0, startAngle1, arcAngle1,
        center2, radius2, radius2, 0.0, startAngle2, arcAngle2,
        getEllipsoid(),
        // Both items to compute the actual tolerance for intersection.
        getRelativeTolerance(),
        getAbsoluteTolerance(),
        outputPoint, aPointList, aIntersectionTestOnly
    );
  }
}
