/*
 * Decides relations between two circles on a sphere by comparing the great-circle distance between
 * their centers, scaled to length units, with their radii. It computes crossing points by
 * converting both radii to degrees and calling SphericalArcTopology.intersectCircles. Both methods
 * read the sphere radius, which setRadius can change.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

class CircleCircleTopology extends ALin2DBasicBinaryTopology {

  // Scratch vars
  private TLcdLonLatPoint tmpPoint = new TLcdLonLatPoint();

  /**
   * Sphere radius in the same length unit as circle radii; the constructor always replaces this
   * default.
   */
  private double radius = 1.0;

  CircleCircleTopology(double aRadius) {
    radius = aRadius;
  }

  public void setRadius(double aRadius) {
    radius = aRadius;
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdCircle c1 = (ILcdCircle) aS1;
    ILcdCircle c2 = (ILcdCircle) aS2;

    double r1 = c1.getRadius();
    double r2 = c2.getRadius();
    // Center distance in degrees, converted to radians and scaled by the sphere radius
    double d = TLcdSphereUtil.greatCircleDistance(c1.getCenter(), c2.getCenter()) * TLcdConstant.DEG2RAD * radius;

    switch (aRel) {
      case 1:
        // Touching circles count, for example r1 3, r2 2, d 5 gives true.
        return d <= (r1 + r2);
      case 17:
        // Strict test that can hold only when r1 exceeds r2; for example r1 5, r2 2 gives true for
        // d 2.9 and false for d 3.
        return d < (r1 - r2);
      case 33:
        return d < (r2 - r1);
      case 65:
        // For r1 5 and r2 2 this holds for d from 3 to 7 inclusive.
        return (d >= Math.abs(r2 - r1)) && (d <= (r1 + r2));
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdCircle circle1 = (ILcdCircle) aS1;
    ILcdCircle circle2 = (ILcdCircle) aS2;

    // Length divided by sphere radius gives radians, and RAD2DEG turns that into degrees; for
    // example 111195 on a 6371000 sphere is about 1 degree.
    double dist2degrees = TLcdConstant.RAD2DEG / getRadius();
    double c1_radius_degrees = circle1.getRadius() * dist2degrees;
    double c2_radius_degrees = circle2.getRadius() * dist2degrees;

    // Both circles are passed as full sweeps from 0 to 360 degrees.
    return SphericalArcTopology.intersectCircles(circle1.getCenter(), c1_radius_degrees, 0, 360, circle2.getCenter(), c2_radius_degrees, 0, 360, aPointListSFCT, aIntersectionTestOnly);
  }
}
