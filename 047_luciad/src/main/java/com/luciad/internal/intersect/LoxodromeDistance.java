/*
 * Scores each sample of a path from (x, y) spanning dx in longitude by its geodesic distance from
 * the ellipse centre minus the ellipse radius in that direction, so zero marks the boundary;
 * LoxodromeArcTester's Minimizer drives it.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.arc.solver.LoxodromeArcFunction;
import com.luciad.internal.arc.solver.SamplePoint;
import com.luciad.math.ellipse.EllipseUtil;
import com.luciad.shape.ILcdArc;

class LoxodromeDistance  extends LoxodromeArcFunction {

  ILcdArc ellipse;

  final LoxodromeArcTester owner;
  public LoxodromeDistance ( LoxodromeArcTester owner, final ILcdArc ellipse, double y, double x, double dx) {
    super(y,x,dx);
    this.owner = owner;
    this.ellipse = ellipse;
  }

  @Override
  public void computeValue ( SamplePoint point ) {
    // Depends on the point's azimuth, set by updateAzimuth; e.g. azimuth 30 and rotation 10 pass
    // angle 50 to radiusAt.
    point.setValue(owner.ellipsoid.geodesicDistance(ellipse.getCenter(), point.getPoint())
        - EllipseUtil.radiusAt(ellipse.getA(), ellipse.getB(), 90.0 - point.getAzimuth() - ellipse.getRotAngle()));
  }

  @Override
  public void updateAzimuth ( SamplePoint point ) {

    point.setAzimuth(owner.ellipsoid.forwardAzimuth(ellipse.getCenter(), point.getPoint())*(180/Math.PI));

  }

}
