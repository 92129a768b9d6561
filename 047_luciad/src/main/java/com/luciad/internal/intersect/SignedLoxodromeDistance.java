/*
 * Signed variant of LoxodromeDistance for LoxodromeArcTester. The constructor checks whether the
 * start and the point dx further in longitude lie inside the ellipse, and picks a sign so that the
 * start's side scores positive. A negative value along the path then means it reaches the other
 * side of the boundary.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.arc.solver.LoxodromeArcFunction;
import com.luciad.internal.arc.solver.SamplePoint;
import com.luciad.math.ellipse.EllipseUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.GeodesicPoint;

class SignedLoxodromeDistance extends LoxodromeArcFunction {

  final LoxodromeArcTester owner;
  public SignedLoxodromeDistance ( LoxodromeArcTester owner, final ILcdArc ellipse, double y, double x, double dx) {
    super(y,x,dx);
    this.owner = owner;
    this.ellipse = ellipse;
    GeodesicPoint startPt =  new GeodesicPoint(x,y);
    boolean after = isWithinEllipse(ellipse, startPt);
    startPt.move2D(startPt.getX()+dx, startPt.getY());
    // True when both ends share the same inside or outside state; e.g. both outside gives positive
    // values at each end, so a negative value between them means two crossings.
    signFlipped = after == isWithinEllipse(ellipse, startPt);
    // A start inside gives distance minus radius below zero, so the factor -1 makes it positive.
    sign = after ? -1 : 1;
  }

  ILcdArc ellipse;

  private boolean isWithinEllipse ( ILcdArc ellipse, ILcdPoint pt ) {
    double center = owner.ellipsoid.geodesicDistance(ellipse.getCenter(), pt);
    // Any point no farther than the smaller semi-axis is inside whatever its direction, so the
    // azimuth is only computed beyond that.
    if (center <= Math.min(ellipse.getA(), ellipse.getB()))
      return true;
    else
    {
      double az = owner.ellipsoid.forwardAzimuth(ellipse.getCenter(), pt)*(180/Math.PI);
      return center <= EllipseUtil.radiusAt(ellipse.getA(), ellipse.getB(), 90-az-ellipse.getRotAngle());
    }
  }

  private boolean signFlipped;
  public boolean isSignFlipped ( ) {
    return signFlipped;
  }

  double sign;

  @Override
  public void computeValue ( SamplePoint point ) {
    double center = owner.ellipsoid.geodesicDistance(ellipse.getCenter(), point.getPoint());
    point.setValue(sign*(center - EllipseUtil.radiusAt(ellipse.getA(), ellipse.getB(), 90-point.getAzimuth()-ellipse.getRotAngle())));

  }

  @Override
  public void updateAzimuth ( SamplePoint point ) {

    point.setAzimuth(owner.ellipsoid.forwardAzimuth(ellipse.getCenter(), point.getPoint())*(180/Math.PI));

  }

}
