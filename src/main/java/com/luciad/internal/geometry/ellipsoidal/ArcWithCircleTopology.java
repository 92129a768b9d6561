package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 *  Topology functions for the combination of circular arc and circle.
 */
class ArcWithCircleTopology
    extends ALin2DEllipsoidalBinaryTopology {
  /** Construct an arc with circle topology object with default tolerance for a given ellipsoid . */
  public ArcWithCircleTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid( aEllipsoid );
  }

  /** Construct an arc with circle topology object with user-defined tolerance for a given ellipsoid . */
  public ArcWithCircleTopology(ILcdEllipsoid aEllipsoid,
                               double aRelativeTolerance,
                               double aAbsoluteTolerance) {
    setEllipsoid( aEllipsoid );
    setRelativeTolerance( aRelativeTolerance );
    setAbsoluteTolerance( aAbsoluteTolerance );
  }



  // Implementations for ILcdBinaryTopology

  private TLcdLonLatPoint circleCenter = new TLcdLonLatPoint();
  /**
   * Centres filled by getArcRadius and getCircleRadius. They are shared fields, reused on every
   * call.
   */
  private TLcdLonLatPoint arcCenter = new TLcdLonLatPoint();
  private TLcdLonLatPoint outputPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint[] intersectionPoints = {new TLcdLonLatPoint(),
                                                  new TLcdLonLatPoint(),
                                                  new TLcdLonLatPoint(),
                                                  new TLcdLonLatPoint()};

  /**
   * Returns a boolean indicating if both shapes interact with respect
   * to the given relation. The first shape must be an object that
   * implements the interface ILcdCurve. The second shape must be a Circle object.
   * @param aS1 a circular arc object.
   * @param aS2 a Circle object which lays on the reference ellipsoid.
   * @param aRel the spatial relation to be tested
   * @return a boolean indicating if both shapes interact with respect
   * to the given relation.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {

    // Check if the bounds interact.
    if ( ! ShapeCompatibility.boundsInteract( aS1,aS2 ) ) {
      return false;
    }

    // Cast to the right type.
    ILcdCurve circularArc = (ILcdCurve)aS1;
    ILcdShape circle = aS2;

    // Compute needed information about circle and circular arc.
    double startAngle = EllipsoidalShapeUtil.getArcStartAngle( circularArc, getEllipsoid() );
    // A negative start angle gets 360 added, so -45 becomes 315. lineIntersectionSFCT passes it on
    // without this step.
    if (startAngle < 0) {
      startAngle += 360;
    }
    double arcAngle = EllipsoidalShapeUtil.getArcAngle( circularArc, getEllipsoid() );
    // Compute the arc center, for the purpose
    // of determining if the bounding circles intersect.
    double arcRadius;
    arcRadius = EllipsoidalShapeUtil.getArcCenterAndRadius(
        circularArc, getEllipsoid(), arcCenter
    );

    double circleRadius;
    circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius( circle, getEllipsoid(), circleCenter );

    // If the centres are farther apart than the two radii together, the full circles are disjoint.
    // Example: radii 5 km and 3 km with centres 9 km apart.
    double d = getEllipsoid().geodesicDistance(
        arcCenter, circleCenter
    );
    if (d > arcRadius + circleRadius) {
      return false;
    }

    // Endpoint containment is computed once and shared by all relations.
    boolean cp1 = circle.contains2D(circularArc.getStartPoint());
    boolean cp2 = circle.contains2D(circularArc.getEndPoint());

    switch (aRel) {

      case 1:
        // Either endpoint inside is enough. Otherwise the recursive call decides by boundary
        // crossing.
        return cp1 || cp2 || checkTopology( aS1, aS2, 65 );

      case 17:
        // Relation 17 is never reported for an arc and a circle.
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

        if (cp1 && !cp2 || !cp1 && cp2) {
          // exactly one endpoint of the arc inside the circle.
          return true;
        }
        // The circle is passed as a full 0..360 arc with equal axes and no rotation. The null list
        // and the test-only flag mean only the boolean is computed.
        return TLinEBTArcWithArc.computeIntersections(
            circleCenter, circleRadius, circleRadius, 0.0,
            0.0, 360.0,
            arcCenter, arcRadius, arcRadius, 0.0,
            startAngle, arcAngle,
            getEllipsoid(),
            // Both items to compute the actual tolerance for intersection.
            getRelativeTolerance(),
            getAbsoluteTolerance(),
            outputPoint, null, true);
    }
    // Relations not listed above are always false.
    return false;
  }

  /**
   * Gets the intersection points between the two shapes. The method returns true if both shapes
   * intersect. The first shape must be an object that implements the interface ILcdCurve.
   * The second shape must be a Circle object.
   * @param aS1 a circular arc object.
   * @param aS2 a Circle.
   * @param aPointList a LinPointList object with the intersection point(s).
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
    // Compute needed information about circle and circular arc.
    double startAngle = EllipsoidalShapeUtil.getArcStartAngle( circularArc, getEllipsoid() );
    double arcAngle = EllipsoidalShapeUtil.getArcAngle( circularArc, getEllipsoid() );
    double radius;
    radius = EllipsoidalShapeUtil.getArcCenterAndRadius(
        circularArc, getEllipsoid(),
        arcCenter
    );
    double circleRadius;
    // getCircleRadius writes the centre into circleCenter, which the call below reads.
    circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius( aS2, getEllipsoid(),
				 circleCenter );
    // Compute the intersection.
    return TLinEBTArcWithArc.computeIntersections(
        circleCenter, circleRadius, circleRadius, 0.0,
        0.0, 360.0,
        arcCenter, radius, radius, 0.0, startAngle, arcAngle,
        getEllipsoid(),
        // Both items to compute the actual tolerance for intersection.
        getRelativeTolerance(),
        getAbsoluteTolerance(),
        outputPoint, aPointList, aIntersectionTestOnly);  
  }

}
