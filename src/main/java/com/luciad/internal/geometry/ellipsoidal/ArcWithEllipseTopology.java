package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 *  Topology functions for the combination of circular arc and ellipse.
 */
class ArcWithEllipseTopology
    extends ALin2DEllipsoidalBinaryTopology {
  /** Construct an arc with ellipse topology object with default tolerance for a given ellipsoid . */
  public ArcWithEllipseTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid( aEllipsoid );
  }

  /** Construct an arc with ellipse topology object with user-defined tolerance for a given ellipsoid . */
  public ArcWithEllipseTopology(ILcdEllipsoid aEllipsoid,
                                double aRelativeTolerance,
                                double aAbsoluteTolerance) {
    setEllipsoid( aEllipsoid );
    setRelativeTolerance( aRelativeTolerance );
    setAbsoluteTolerance( aAbsoluteTolerance );
  }



  // Implementations for ILcdBinaryTopology

  private TLcdLonLatPoint arcCenter = new TLcdLonLatPoint();
  /**
   * Scratch output for computeIntersections, shared across calls.
   */
  private TLcdLonLatPoint outputPoint = new TLcdLonLatPoint();
  /**
   * Room for four intersection points from intersectsSegmented. Only its boolean result is used.
   */
  private TLcdLonLatPoint intersectionPoints[] = {new TLcdLonLatPoint(),
                                    new TLcdLonLatPoint(),
                                    new TLcdLonLatPoint(),
                                    new TLcdLonLatPoint()};

  /**
   * Returns a boolean indicating if both shapes interact with respect
   * to the given relation. The first shape must be an object that
   * implements the interface ILcdCurve. The second shape must be a Ellipse object.
   * @param aS1 a circular arc object.
   * @param aS2 a Ellipse object which lays on the reference ellipsoid.
   * @param aRel the spatial relation to be tested
   * @return a boolean indicating if both shapes interact with respect
   * to the given relation.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {

    // Check if the bounds interact.
    if ( !ShapeCompatibility.boundsInteract( aS1,aS2 ) ) {
      return false;
    }

    // Cast to the right type.
    ILcdCurve circularArc = (ILcdCurve)aS1;
    ILcdEllipse ellipse = (ILcdEllipse)aS2;

    // Compute needed information about ellipse and circular arc.
    double startAngle = EllipsoidalShapeUtil.getArcStartAngle(
        circularArc, getEllipsoid()
    );
    double arcAngle = EllipsoidalShapeUtil.getArcAngle(
        circularArc, getEllipsoid()
    );
    // Compute the arc center, for the purpose
    // of determining if the bounding circles intersect.
    double arcRadius;
    arcRadius = EllipsoidalShapeUtil.getArcCenterAndRadius(
        circularArc, getEllipsoid(),
        arcCenter
    );

    double d;

    double ellipseRadius;
    // A circle of radius max(A, B) around the centre encloses the ellipse. Example: A = 4000, B =
    // 2500 gives 4000.
    ellipseRadius = Math.max( ellipse.getA(), ellipse.getB() );

    d = getEllipsoid().geodesicDistance(
        arcCenter, ellipse.getCenter()
    );
    // Farther apart than both radii together means the arc's circle and the ellipse's enclosing
    // circle are disjoint.
    if (d > arcRadius + ellipseRadius) {
      return false;
    }

    // Endpoint containment is computed once and shared by all relations.
    boolean cp1 = ellipse.contains2D(circularArc.getStartPoint() );
    boolean cp2 = ellipse.contains2D(circularArc.getEndPoint() );

    switch (aRel) {

      case 1:
        // Either endpoint inside is enough. Otherwise the recursive call decides by boundary
        // crossing.
        return cp1 || cp2 || checkTopology( aS1, aS2, 65 );

      case 17:
        // Relation 17 is never reported for an arc and an ellipse.
        return false;

      case 33:
        if (cp1 && cp2) {
          // both begin and end point are in, test intersection.

          if (!checkTopology( aS1, aS2, 65 )) {
            return true;
          } else {
            return false;
          }
        }
        return false;

      case 65:

        // Exactly one endpoint inside means the arc must cross the boundary.
        if (cp1 && !cp2 || !cp1 && cp2) {
          return true;
        } else {

          boolean intersects = false;
          // With no endpoint or both endpoints inside, the segmented test decides. The ellipse is
          // a full 0..360 sweep with its own rotation, and the arc's start angle is passed
          // unchanged.
          intersects = TLinEBTArcWithArc.intersectsSegmented(
              arcCenter, arcRadius, arcRadius, 0.0, startAngle,
              arcAngle, ellipse.getCenter(), ellipse.getA(),
              ellipse.getB(), ellipse.getRotAngle(), 0.0, 360.0,
              getEllipsoid(), getRelativeTolerance(),
              getAbsoluteTolerance(), intersectionPoints
          );
          return intersects;
        }
    }
    // Relations not listed above are always false.
    return false;
  }

  /**
   * Gets the intersection points between the two shapes. The method returns true if both shapes
   * intersect. The first shape must be an object that implements the interface ILcdCurve.
   * The second shape must be a Ellipse object.
   * @param aS1 a circular arc object.
   * @param aS2 a Ellipse.
   * @param aPointList a LinPointList object with the intersection point.
   * @param aIntersectionTestOnly if true, the actual result points in aPointList are not computed
   *        and can thus not be used
   * @return true if both shapes intersect; in case of aIntersectionTestOnly not used, returns
   * false if and only if the returned aPointList contains no point.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2,
                                  ILinPointList aPointList,
                                  boolean aIntersectionTestOnly) {

    // Check if the bounds interact.
    if ( !ShapeCompatibility.boundsInteract( aS1, aS2 ) ) {
      return false;
    }

    // Cast to the right type.
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    // Compute needed information about ellipse and circular arc.
    double startAngle = EllipsoidalShapeUtil.getArcStartAngle( circularArc, getEllipsoid() );
    double arcAngle = EllipsoidalShapeUtil.getArcAngle( circularArc, getEllipsoid() );
    // Computes the center and radius of the circular arc.
    double radius = EllipsoidalShapeUtil.getArcCenterAndRadius( circularArc, getEllipsoid(), arcCenter );

    // Compute the intersection.
    return TLinEBTArcWithArc.computeIntersections(
        ellipse.getCenter(),
        ellipse.getA(),
        ellipse.getB(),
        ellipse.getRotAngle(),
        0.0,
        360.0,
        arcCenter,
        radius,
        radius,
        0.0,
        startAngle,
        arcAngle,
        getEllipsoid(),
        // Both items to compute the actual tolerance for intersection.
        getRelativeTolerance(),
        getAbsoluteTolerance(),
        outputPoint, aPointList, aIntersectionTestOnly);
  }

}
