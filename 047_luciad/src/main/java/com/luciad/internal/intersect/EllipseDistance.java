/*
 * Scores each sample of a path, given by start latitude y, longitude x and latitude span dy, by
 * its geodesic distance from the ellipse centre minus the ellipse radius in that direction, so
 * zero marks the boundary; GeodesicArcTester's Minimizer drives it.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.arc.solver.GeodesicArcFunction;
import com.luciad.internal.arc.solver.SamplePoint;
import com.luciad.math.ellipse.EllipseUtil;
import com.luciad.shape.ILcdArc;

class EllipseDistance  extends GeodesicArcFunction {

  ILcdArc ellipse;

  final GeodesicArcTester owner;
  public EllipseDistance ( GeodesicArcTester owner, final ILcdArc ellipse, double y, double x, double dy) {
    super(y,x,dy);
    this.owner = owner;
    this.ellipse = ellipse;
  }

  @Override
  public void evaluate ( SamplePoint point ) {
    // Reads the azimuth stored on the point, which computeAzimuth sets; e.g. azimuth 30 and
    // rotation 10 pass angle 50 to radiusAt.
    point.setValue(owner.ellipsoid.geodesicDistance(ellipse.getCenter(), point.getPoint())
        - EllipseUtil.radiusAt(ellipse.getA(), ellipse.getB(), 90.0 - point.getAzimuth() - ellipse.getRotAngle()));
  }

  @Override
  public void computeAzimuth ( SamplePoint point ) {

    point.setAzimuth(owner.ellipsoid.forwardAzimuth(ellipse.getCenter(), point.getPoint())*(180/Math.PI));

  }

}
