package com.luciad.internal.geometry2.util.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;

/**
 * <p>
 * Static helper/util classes for some internal utility methods on ellipse shape objects.
 * </p>
 */
public class TLinLonLatEllipseUtil extends ALinEllipseUtil {

  /**
   * Tests if the point lies within the ellipse.
   *
   * @param aLLP       the point to test for
   * @param aCenter    the center of the ellipse
   * @param aA         first diameter
   * @param aB         second diameter
   * @param aRotAngle  the rotation angle
   * @param aEllipsoid the ellipsoid
   *
   * @return true if the point is within the ellipse
   */
  public static boolean contains2D(ILcdPoint aLLP,
                                   ILcdPoint aCenter,
                                   double aA,
                                   double aB,
                                   double aRotAngle,
                                   ILcdEllipsoid aEllipsoid) {
    // forwardAzimuth2D returns radians; the bearing is converted to a math angle so the elliptical
    // radius can be taken along the direction of the point.
    double azimuth = aEllipsoid.forwardAzimuth2D(aCenter, aLLP) * 57.29577951308232;
    double angle = 90 - azimuth;
    double distance = TLcdCartesian.ellipticalDistance2D(aA, aB, angle - aRotAngle);
    // Points exactly on the boundary count as inside, because the comparison uses
    // less-than-or-equal.
    return aEllipsoid.geodesicDistance(aCenter, aLLP) <= distance;
  }
}
