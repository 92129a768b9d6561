package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Topology between an arc (first shape) and an ellipse (second shape) on a sphere. pointBuffer is
 * shared scratch, so instances are not for concurrent use.
 */
class ArcEllipseTopology extends ALin2DBasicBinaryTopology {
  private TLcdLonLatPoint pointBuffer = new TLcdLonLatPoint();

  private double radius = 1.0;

  ArcEllipseTopology(double aRadius) {
    radius = aRadius;
  }

  /**
   * Sets the radius of the sphere.
   * @param aRadius the radius
   */
  public void setRadius(double aRadius) {
    radius = aRadius;
  }

  /**
   * Returns the radius of the sphere.
   *
   * @return the radius of the sphere.
   */
  public double getRadius() {
    return radius;
  }

  private double absoluteError = 5.0;
  private double relativeError = 1e-6;

  /**
   * Sets the absolute error for all spatial relation and intersection operations.
   *
   * @param aAbsoluteError the absolute error.
   */
  public final void setAbsoluteError(double aAbsoluteError) {
    absoluteError = aAbsoluteError;
  }

  /**
   * Returns the absolute error for all spatial relation and intersection operations.
   * @return the absolute error.
   */
  public final double getAbsoluteError() {
    return absoluteError;
  }

  /**
   * Sets the relative error, relative to the radius, for all spatial relation and intersection
   * operations.
   * @param aRelativeError the relative error to the radius of the sphere.
   */
  public final void setRelativeError(double aRelativeError) {
    relativeError = aRelativeError;
  }

  /**
   * Returns the relative error, relative to the radius, for all spatial relation and intersection
   * operations.
   * @return the relative error to the radius of the sphere.
   */
  public final double getRelativeError() {
    return relativeError;
  }

  // On a sphere, check whether the point aLLPoint lies within the ellipse defined by center aCenter,
  // the radius along the long axis, the radius along the short axis, and the angle of rotation.
  private static boolean isPointInEllipse(ILcdPoint aCenter, double aMajorAxe, double aMinorAxe, double aRotAngle, double aSphereRadius, ILcdPoint aLLPoint) {
    // Compute the azimuth from the center to aLLPoint, and compare the distance to aLLPoint
    // with the elliptical distance in that direction.
    double azimuth = TLcdSphereUtil.forwardAzimuth2D(aCenter, aLLPoint)*(180.0/Math.PI);
    // Convert the azimuth to an angle that can be compared to the rotation angle of the ellipse:
    // east, and not north, is the direction of 0 degrees.
    double angle = 90 - azimuth;
    // This is the ellipse's own radius in the direction of the point, measured in the ellipse
    // frame by subtracting the rotation.
    final double distance = TLcdCartesian.ellipticalDistance2D(aMajorAxe, aMinorAxe, angle - aRotAngle);
    // Converts degrees of great-circle arc to a distance along the sphere so it can be compared
    // with the axis lengths.
    final double d = TLcdSphereUtil.greatCircleDistance(aCenter, aLLPoint)*aSphereRadius/(180.0/Math.PI);
    // The comparison is strict, so a point exactly on the outline counts as outside.
    boolean contains = d < distance;

    return contains;
  }

  /////////////////////////////////////////////////////////////////////


  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdArc arc = (ILcdArc)aS1 ;
    ILcdEllipse ellipse = (ILcdEllipse)aS2 ;

    // Evaluate some simple rules to determine enclosed by, encloses,...

    final double r1 = Math.max(arc.getA(), arc.getB()) ;
    // Using the larger axis as the ellipse radius keeps the quick rejection conservative: it can
    // keep candidates but never drops real contact.
    final double r2 = Math.max(ellipse.getA(), ellipse.getB()) ;

    // Get the great circle distance from the arc's center to the ellipse's center:
    double d = TLcdSphereUtil.greatCircleDistance(arc.getCenter(), ellipse.getCenter());
    // convert to a distance along the sphere:
    d *= Math.toRadians(1) * getRadius();

    // The centres are farther apart than both largest radii combined, so the shapes cannot meet.
    if ( d > r1+r2 ) {
      // they don't touch or intersect:
      return false ;
    }
    // If we're here, they might intersect or one encloses the other:

    double dist2degrees = Math.toDegrees(1) / getRadius() ;

    // Compute the position of the start of the arc from the values of startangle and rotangle and a and b.
    TLcdLonLatPoint p1 = new TLcdLonLatPoint();
    // Distance from the center of the arc to its start point:
    double dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle()-arc.getRotAngle()) ;
    // Convert the start angle to an azimuth:
    double azim = 90 - arc.getStartAngle() ;
    TLcdSphereUtil.greatCirclePointSFCT(arc.getCenter(), dist*dist2degrees, azim, p1) ;

    // Similarly for the second point of the arc:
    TLcdLonLatPoint p2 = new TLcdLonLatPoint();
    dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle()+arc.getArcAngle()-arc.getRotAngle()) ;
    azim = 90 - (arc.getStartAngle()+arc.getArcAngle()) ;
    TLcdSphereUtil.greatCirclePointSFCT(arc.getCenter(), dist*dist2degrees, azim, p2) ;

    // Check whether the points are inside the ellipse:
    boolean cp1 = isPointInEllipse(ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), getRadius(), p1);
    boolean cp2 = isPointInEllipse(ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), getRadius(), p2);

    switch( aRel ) {
    case 1:
      return cp1 || cp2 || checkTopology( aS1, aS2, 65 );
    case 17:
      return false ; // An arc never encloses an ellipse
    case 33:
      return cp1 && cp2 && !checkTopology( aS1, aS2, 65 );
    case 65:
      // Exactly one endpoint lies inside the ellipse, so the arc must cross its outline.
      if ((cp1 && !cp2) || (!cp1 && cp2)) return true ;
      return lineIntersectionSFCT( aS1, aS2, null, true );
    default:
      return false;
    }
  }


  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointList, boolean aIntersectionTestOnly) {
    if ( !BoundsTopology.boundsOverlap( aS1, aS2 ) ) return false ;

    ILcdArc arc = (ILcdArc)aS1;
    ILcdEllipse ellipse = (ILcdEllipse)aS2;

    return CircleEllipseIntersector.computeArcIntersections(ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0, 360,
                        arc.getCenter(), arc.getA(), arc.getB(), arc.getRotAngle(),
                        arc.getStartAngle(), arc.getArcAngle(),
                        getRadius(), getRelativeError(), getAbsoluteError(),
                        pointBuffer, aPointList, aIntersectionTestOnly);

  }
}
