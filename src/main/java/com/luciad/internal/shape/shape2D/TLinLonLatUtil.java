/*
 * Decides whether two longitude-latitude points coincide by exact comparison of longitude,
 * latitude and z. It has no tolerance and does not wrap longitudes, so 180 and -180 differ. The
 * point overload reads the three ordinates and passes them to the double overload. The float
 * overload compares at float precision without widening.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;

/**
 * Comparison of longitude-latitude points. Two points are equal when their longitude, latitude
 * and z ordinate are equal, as {@link com.luciad.shape.ALcdPoint#equals(Object)} compares them,
 * so that equal points keep equal hash codes.
 */
public final class TLinLonLatUtil {

  private TLinLonLatUtil() {
  }

  /**
   * Checks whether two longitude-latitude points are considered to be equal.
   *
   * @param aPoint1 the first point
   * @param aPoint2 the second point
   * @return {@code true} if both points are considered to be equal
   */
  public static boolean equalLonLatPoint(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return equalLonLatPoint(aPoint1.getX(), aPoint1.getY(), aPoint1.getZ(),
                            aPoint2.getX(), aPoint2.getY(), aPoint2.getZ());
  }

  /**
   * Checks whether two longitude-latitude points, given by their longitude, latitude and z
   * ordinate, are considered to be equal.
   *
   * @return {@code true} if both points are considered to be equal
   */
  public static boolean equalLonLatPoint(double aLon1, double aLat1, double aZ1,
                                         double aLon2, double aLat2, double aZ2) {
    // Uses plain ==, so a NaN ordinate makes points unequal even to themselves, and 0.0 equals
    // -0.0.
    return aLon1 == aLon2 && aLat1 == aLat2 && aZ1 == aZ2;
  }

  /**
   * Checks whether two longitude-latitude points, given at float precision, are considered to be
   * equal.
   *
   * @return {@code true} if both points are considered to be equal
   */
  public static boolean equalLonLatPointFloat(float aLon1, float aLat1, float aZ1,
                                              float aLon2, float aLat2, float aZ2) {
    return aLon1 == aLon2 && aLat1 == aLat2 && aZ1 == aZ2;
  }
}
