/*
 * Static helpers on single points: exact coordinate-equality tests, and sine, cosine and tangent
 * of a point's X or Y read as degrees and converted with DEG2RAD.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdConstant;

public class GeoPointUtil {

  public static boolean areSamePoint2D(ILcdPoint p1, ILcdPoint p2) {
    // Exact double comparison: coordinates that differ only by rounding count as different, 0.0
    // equals -0.0, and a NaN coordinate never matches.
    return p1.getX() == p2.getX() && p1.getY() == p2.getY();
  }

  public static boolean isAt2D(ILcdPoint aPoint, double aX, double aY) {
    return aPoint.getX() == aX && aPoint.getY() == aY;
  }

  public static boolean isAt3D(ILcdPoint aPoint, double aX, double aY, double aZ) {
    return aPoint.getX() == aX && aPoint.getY() == aY && aPoint.getZ() == aZ;
  }

  public static double cosLatitude(ILcdPoint aPoint) {
    return Math.cos(aPoint.getY() * TLcdConstant.DEG2RAD);
  }

  public static double cosLongitude(ILcdPoint aPoint) {
    return Math.cos(aPoint.getX() * TLcdConstant.DEG2RAD);
  }

  public static double sinLatitude(ILcdPoint aPoint) {
    return Math.sin(aPoint.getY() * TLcdConstant.DEG2RAD);
  }

  public static double sinLongitude(ILcdPoint aPoint) {
    return Math.sin(aPoint.getX() * TLcdConstant.DEG2RAD);
  }

  public static double tanLatitude(ILcdPoint aPoint) {
    // Taken as sine over cosine; near Y of ±90 degrees the divisor approaches zero, so the result
    // grows very large in magnitude.
    return sinLatitude(aPoint) / cosLatitude(aPoint);
  }

  public static double tanLongitude(ILcdPoint aPoint) {
    return sinLongitude(aPoint) / cosLongitude(aPoint);
  }
}
