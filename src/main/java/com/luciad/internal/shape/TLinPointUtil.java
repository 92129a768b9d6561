package com.luciad.internal.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdConstant;

/**
 * <p>This class contains internal implementations of commonly used functions for working with {@link com.luciad.shape.ILcdPoint}.</p>
 */
public class TLinPointUtil {

  /**
   * <p>Checks whether the x and y coordinates of <code>ILcdPoint</code>s are exactly equal.</p>
   * @param aFirstPoint  a point
   * @param aSecondPoint other point
   * @return <code>true</code> if both objects represent the exact same coordinates.
   */
  public static boolean equals2D(ILcdPoint aFirstPoint, ILcdPoint aSecondPoint) {
    // Exact floating point comparison with no tolerance; z is ignored.
    return aFirstPoint.getX() == aSecondPoint.getX() && aFirstPoint.getY() == aSecondPoint.getY();
  }

  /**
   * <p>Checks whether the given <code>(aX, aY)</code> and the x and y coordinate of <code>ILcdPoint</code> exactly match.</p>
   * @param aPoint      point
   * @param aX          x coordinate
   * @param aY          y coordinate
   * @return <code>true</code> if both represent the exact same coordinates.
   */
  static public boolean contains2D(ILcdPoint aPoint, double aX, double aY) {
    // Exact comparison: coordinates that differ by rounding error do not match.
    return aPoint.getX() == aX && aPoint.getY() == aY;
  }

  /**
   * <p>Checks whether the given <code>(aX, aY, aZ)</code> and the x, y and z coordinates of <code>ILcdPoint</code> exactly match.</p>
   * @param aPoint the point
   * @param aX     the x coordinate
   * @param aY     the y coordinate
   * @param aZ     the z coordinate
   * @return <code>true</code> if both represent the exact same coordinates.
   */
  static public boolean contains3D(ILcdPoint aPoint, double aX, double aY, double aZ) {
    // Exact match on all three coordinates; rounding differences give false.
    return aPoint.getX() == aX && aPoint.getY() == aY && aPoint.getZ() == aZ;
  }

  /**
   * Returns the cosine of the y coordinate, assuming the y coordinate is measured in degrees.
   * @param aPoint the input point
   * @return the cosine of the y coordinate
   */
  static public double getCosY(ILcdPoint aPoint) {
    // The factor converts degrees to radians (pi / 180). Example: y = 60 gives cos of about 1.047
    // rad, that is 0.5.
    return Math.cos(aPoint.getY() * TLcdConstant.DEG2RAD);
  }

  /**
   * Returns the cosine of the x coordinate, assuming the x coordinate is measured in degrees.
   * @param aPoint the input point
   * @return the cosine of the x coordinate
   */
  static public double getCosX(ILcdPoint aPoint) {
    return Math.cos(aPoint.getX() * TLcdConstant.DEG2RAD);
  }

  /**
   * Returns the sine of the y coordinate, assuming the y coordinate is measured in degrees.
   * @param aPoint the input point
   * @return the sine of the y coordinate
   */
  static public double getSinY(ILcdPoint aPoint) {
    return Math.sin(aPoint.getY() * TLcdConstant.DEG2RAD);
  }

  /**
   * Returns the sine of the x coordinate, assuming the x coordinate is measured in degrees.
   * @param aPoint the input point
   * @return the sine of the x coordinate
   */
  static public double getSinX(ILcdPoint aPoint) {
    return Math.sin(aPoint.getX() * TLcdConstant.DEG2RAD);
  }

  /**
   * <p>Calculates and returns the tangent of the y coordinate,
   * i.e., sine divided by cosine of the y coordinate which is measured in degrees.</p>
   * @param aPoint the input point
   * @return the tangent of the y coordinate, measured in degrees.
   */
  static public double getTanY(ILcdPoint aPoint) {
    // Close to y = 90 the cosine is tiny and the result becomes very large rather than failing.
    return getSinY(aPoint) / getCosY(aPoint);
  }

  /**
   * <p>Calculates and returns the tangent of the x coordinate,
   * i.e., sine divided by cosine of the x coordinate, which is measured in degrees.</p>
   * @param aPoint the input point
   * @return the tangent of the x coordinate, measured in degrees.
   */
  static public double getTanX(ILcdPoint aPoint) {
    // Same as getTanY: x near 90 degrees gives a very large result.
    return getSinX(aPoint) / getCosX(aPoint);
  }
}
