package com.luciad.internal.util;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Simple class to support some predefined common mathematical operations.
 */
public class MathUtil {

  /**
   * Only static helpers; instances are never created.
   */
  private MathUtil() {
  }

  /**
   * Returns the given value <code>pValue</code> clamped between the bounds specified in <code>pMinimum</code> and <code>pMaximum</code>.
   *
   * @param pValue   the given value
   * @param pMinimum the minimum
   * @param pMaximum the maximum
   * @return the given value <code>pValue</code> clamped between the bounds specified in <code>pMinimum</code> and <code>pMaximum</code>.
   */
  public static int clampInt(int pValue, int pMinimum, int pMaximum) {
    // Bounds are not checked; if the minimum exceeds the maximum, any value below the minimum
    // yields the minimum and others yield the maximum.
    return pValue < pMinimum ? pMinimum : pValue > pMaximum ? pMaximum : pValue;
  }

  /**
   * Returns the given value <code>pValue</code> clamped between the bounds specified in <code>pMinimum</code> and <code>pMaximum</code>.
   *
   * @param pValue   the given value
   * @param pMinimum the minimum
   * @param pMaximum the maximum
   * @return the given value <code>pValue</code> clamped between the bounds specified in <code>pMinimum</code> and <code>pMaximum</code>.
   */
  public static long clampLong(long pValue, long pMinimum, long pMaximum) {
    return pValue < pMinimum ? pMinimum : pValue > pMaximum ? pMaximum : pValue;
  }

  /**
   * Returns the given value <code>pValue</code> clamped between the bounds specified in <code>pMinimum</code> and <code>pMaximum</code>.
   *
   * @param pValue   the given value
   * @param pMinimum the minimum
   * @param pMaximum the maximum
   * @return the given value <code>pValue</code> clamped between the bounds specified in <code>pMinimum</code> and <code>pMaximum</code>.
   */
  public static float clampFloat(float pValue, float pMinimum, float pMaximum) {
    // NaN fails both comparisons and is returned unchanged.
    return pValue < pMinimum ? pMinimum : pValue > pMaximum ? pMaximum : pValue;
  }

  /**
   * Returns the given value <code>pValue</code> clamped between the bounds specified in <code>pMinimum</code> and <code>pMaximum</code>.
   *
   * @param pValue   the given value
   * @param pMinimum the minimum
   * @param pMaximum the maximum
   * @return the given value <code>pValue</code> clamped between the bounds specified in <code>pMinimum</code> and <code>pMaximum</code>.
   */
  public static double clamp(double pValue, double pMinimum, double pMaximum) {
    // NaN fails both comparisons and is returned unchanged; e.g. clamp(NaN, 0, 1) is NaN.
    return pValue < pMinimum ? pMinimum : pValue > pMaximum ? pMaximum : pValue;
  }

  /**
   * Multiplies the two given values.
   *
   * @param pX the first value
   * @param pY the second value
   * @return the two given values multiplied.
   */
  public static double multiply(double pX, double pY) {
    return pX * pY;
  }

  /**
   * Multiplies the two first given values <code>pX</code> and <code>pY</code> and adds the third given value <code>pZ</code>.
   *
   * @param pX the first value
   * @param pY the second value
   * @param pZ the third value
   * @return the product <code>pX</code> and <code>pY</code> in addition with <code>pZ</code>.
   */
  public static double multiplyAdd(double pX, double pY, double pZ) {
    return pX * pY + pZ;
  }

  /**
   * Returns the scale between the two given points.
   *
   * @param pX1 the x-coordinate of the first point
   * @param pX2 the x-coordinate of the second point
   * @param pY1 the y-coordinate of the first point
   * @param pY2 the y-coordinate of the second point
   * @return the scale between the two given points.
   */
  public static double getScale(double pX1, double pX2, double pY1, double pY2) {
    // Slope of the line through (pX1, pY1) and (pX2, pY2); note the parameter order puts both x
    // values first. Equal x values give an infinite or NaN result, e.g. (1, 1, 0, 2) gives 2 / 0 =
    // Infinity.
    return (pY2 - pY1) / (pX2 - pX1);
  }

  /**
   * Intercept of the line with slope pM through (pX1, pY1); e.g. pM = 2, pY1 = 5, pX1 = 1 gives 3.
   */
  public static double getOffset(double pM, double pY1, double pX1) {
    return pY1 - (pM * pX1);
  }

  /**
   * Performs a "nice" linear interpolation between a and b with alpha between 0 and 1.
   * Compared to a linear interpolation this method returns b itself when alpha == 1 and can therefore break the linearity of the output when a or b are very large.
   * The main reason for this is that it allows interpolation between (finite) a and (infinite) b, by returning b when alpha == 1.
   *
   * @param a     Start value
   * @param b     End value
   * @param alpha Alpha, the interpolation position, between 0 and 1
   * @return the number between a and b at position alpha.
   */
  public static double interpolate(double a, double b, double alpha) {
    // When a and b differ in sign, the weighted sum avoids cancellation in b - a; e.g. a = -1, b =
    // 3, alpha = 0.5 gives 1.
    if ((a <= 0 && b >= 0) || (a >= 0 && b <= 0)) {
      return alpha * b + (1 - alpha) * a;
    } else {
      if (alpha == 1) {
        return b; //to prevent NaN's, e.g. if a and b are both Infinity, or a = -Infinity.
      } else {
        // For same-signed values b - a cannot overflow, but rounding may push the result past b.
        double result = a + alpha * (b - a);
        boolean alphaGreaterOne = (alpha > 1);
        boolean bGreaterA = (b > a);
        // Clamps the result so it never falls on the far side of b by rounding; when alpha > 1 it
        // is kept at or beyond b.
        if (alphaGreaterOne == bGreaterA) {
          return Math.max(b, result);
        } else {
          return Math.min(b, result);
        }
      }
    }
  }

  /**
   * Squares the given value.
   *
   * @param d the value to square
   * @return the squared given value
   */
  public static double square(double d) {
    return d * d;
  }

  /**
   * Computes the cross product of two vectors.
   *
   * @param endPoint1 the first vector
   * @param endPoint2 the second vector
   * @param result    receives the computed cross product
   */
  public static void crossProduct(ILcdPoint endPoint1, ILcdPoint endPoint2, ILcd3DEditablePoint result) {
    // Only the x, y and z coordinates are used; result may be the same object as an input only if
    // it is read before being written, which move3D does not guarantee.
    result.move3D(endPoint1.getY() * endPoint2.getZ() - endPoint1.getZ() * endPoint2.getY(),
                  endPoint1.getZ() * endPoint2.getX() - endPoint1.getX() * endPoint2.getZ(),
                  endPoint1.getX() * endPoint2.getY() - endPoint1.getY() * endPoint2.getX());

  }

  /**
   * Normalizes the orientation vector such that its length becomes 1.
   *
   * @return Whether or not it was possible to normalize the orientation. It is not possible for vectors of (nearly) zero length.
   */
  public static boolean normalize(ILcd3DEditablePoint pTarget) {
    final double length = Math.sqrt(pTarget.getX() * pTarget.getX() +
                                    pTarget.getY() * pTarget.getY() +
                                    pTarget.getZ() * pTarget.getZ());

    //A (nearly) zero vector cannot be normalized; it is left unchanged
    if (length < 1E-12) {
      return false;
    } else {
      pTarget.move3D(
          pTarget.getX() / length,
          pTarget.getY() / length,
          pTarget.getZ() / length);
      return true;
    }
  }
}
