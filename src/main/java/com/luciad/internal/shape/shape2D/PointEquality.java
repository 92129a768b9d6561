/*
 * Decides coordinate equality with two geographic allowances. Points at latitude 90 or -90 with
 * equal height match for any longitude, and otherwise longitudes exactly 360 apart count as equal,
 * so (-180, 10) matches (180, 10).
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;

public class PointEquality {
  public static boolean equalPoints(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return equalCoordinates(aPoint1.getX(), aPoint1.getY(), aPoint1.getZ(),
                            aPoint2.getX(), aPoint2.getY(), aPoint2.getZ());
  }

  public static boolean equalCoordinates(double aX1, double aY1, double aZ1, double aX2, double aY2, double aZ2) {
    if ((aY1 == 90.0 || aY1 == -90.0) && aY1 == aY2 && aZ1 == aZ2) {
      return true;
    } else {
      return ((aX1 == aX2) || (aX1 == aX2 + 360.0) || (aX1 == aX2 - 360.0)) && aY1 == aY2 && aZ1 == aZ2;
    }
  }

  /**
   * Applies the same rules as equalCoordinates to float values.
   */
  public static boolean equalCoordinatesFloat(float aX1, float aY1, float aZ1, float aX2, float aY2, float aZ2) {
    if ((aY1 == 90 || aY1 == -90) && aY1 == aY2 && aZ1 == aZ2) {
      return true;
    } else {
      return ((aX1 == aX2) || (aX1 == aX2 + 360.0f) || (aX1 == aX2 - 360.0f)) && aY1 == aY2 && aZ1 == aZ2;
    }
  }
}
