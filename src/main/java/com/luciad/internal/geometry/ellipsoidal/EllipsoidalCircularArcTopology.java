/*
 * Answers spatial-relation queries between an ILcdBounds, passed first, and a circular arc given
 * as an ILcdCurve, passed second, on an ellipsoid. checkTopology uses the arc's start and end
 * points for containment and relies on lineIntersectionSFCT to detect crossings with the bounds
 * edges. lineIntersectionSFCT derives the arc's start angle, sweep, center and radius through
 * EllipsoidalShapeUtil and hands them to EllipsoidalRhumblineArcIntersector. The center field is
 * shared scratch storage, refilled on each crossing test.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p> Ellipsoidal topology for <code>ILcdBounds</code>-circular arc pairs. </p>
 */
class EllipsoidalCircularArcTopology extends ALin2DEllipsoidalBinaryTopology {
  /**
   * Filled by getArcCenterAndRadius during each crossing test, then passed straight to the
   * intersector.
   */
  private final ILcd2DEditablePoint center = new TLcdLonLatPoint();
  private EllipsoidalRhumblineArcIntersector intersector = new EllipsoidalRhumblineArcIntersector();


  /**
   * Creates a topology for the given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid to use.
   */
  public EllipsoidalCircularArcTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public EllipsoidalCircularArcTopology(ILcdEllipsoid aEllipsoid,
                                        double aRelativeTolerance,
                                        double aAbsoluteTolerance) {
    this(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdBounds bounds = (ILcdBounds) aS1;
    // The second shape must be an ILcdCurve; any other type fails here with a ClassCastException.
    ILcdCurve circularArc = (ILcdCurve) aS2;

    // Execute routine based on the requested relation:
    switch (aRel) {
    case 1: { // intersects
      // Either endpoint inside the bounds proves intersection. The crossing test covers an arc
      // that passes through the bounds with both ends outside.
      boolean cp1 = bounds.contains2D(circularArc.getStartPoint());
      if (cp1) {
        return true;
      }
      boolean cp2 = bounds.contains2D(circularArc.getEndPoint());
      return cp2 || lineIntersectionSFCT(
          bounds, circularArc, null, true
      );
    }
    case 17: { // bounds contain the arc
      // An arc is one connected curve, so two endpoints inside and no crossing of the bounds edges
      // keep every point of the arc inside.
      boolean cp1 = bounds.contains2D(circularArc.getStartPoint());
      if (!cp1) {
        return false;
      }
      boolean cp2 = bounds.contains2D(circularArc.getEndPoint());
      return cp2 && !lineIntersectionSFCT(
          bounds, circularArc, null, true
      );
    }
    case 33: { // an arc never contains bounds
      // Answers false for every pair that passes the bounds-interaction check.
      return false;
    }
    case 65: { // edges intersect
      return lineIntersectionSFCT(bounds, circularArc, null, true);
    }
    default: {
      return false;
    }
    }
  }

  // Line-based relation implementation:

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdBounds buffer = (ILcdBounds) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;

    // Initialize the arc parameters:
    double startAngle = EllipsoidalShapeUtil.getArcStartAngle(circularArc,
                                                     getEllipsoid());
    double arcAngle = EllipsoidalShapeUtil.getArcAngle(circularArc,
                                                   getEllipsoid());
    double radius = EllipsoidalShapeUtil.getArcCenterAndRadius(circularArc,
                                                 getEllipsoid(),
                                                 center);

    // Now calculate the intersections:
    return intersector.ellipticArcIntersectionSFCT(
        center,
        radius, radius, 0,
        startAngle, arcAngle,
        buffer,
        aPointListSFCT,
        aIntersectionTestOnly,
        getEllipsoid(),
        getAbsoluteTolerance(),
        getRelativeTolerance()
    );
  }
}
