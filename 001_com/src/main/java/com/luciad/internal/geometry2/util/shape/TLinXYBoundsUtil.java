package com.luciad.internal.geometry2.util.shape;

import com.luciad.shape.ILcdBounds;

/**
 * <p>
 * Static helper/util classes for some internal-utility methods on ILcdBounds shape objects.
 * </p>
 */
public class TLinXYBoundsUtil extends ALinBoundsUtil {

  /**
   * <p>
   * Checks if two bounds are equal up to a tolerance of <code>1e-7</code>. This method allows
   * testing the equality of bounds whose coordinates were subject to rounding errors.
   * </p>
   *
   * @param aBounds the first set of bounds to test
   * @param aOther  the other set of bounds to test
   *
   * @return {@code true} if <code>aBounds</code> and <code>aOther</code> have similar or equal coordinates
   *         and size values, {@code false} otherwise
   */
  public static boolean equalBoundsWithTolerance(ILcdBounds aBounds, ILcdBounds aOther) {
    // The tolerance is absolute, in coordinate units, and not scaled by the magnitude of the
    // bounds.
    double tolerance = 1e-7;
    // The coordinates are compared even when both bounds are undefined, so two undefined bounds
    // with differing stored values are not equal. Each difference must be strictly less than the
    // tolerance.
    return aBounds.isDefined() == aOther.isDefined()
           && Math.abs(aBounds.getLocation().getX() - aOther.getLocation().getX()) < tolerance
           && Math.abs(aBounds.getLocation().getY() - aOther.getLocation().getY()) < tolerance
           && Math.abs(aBounds.getLocation().getZ() - aOther.getLocation().getZ()) < tolerance
           && Math.abs(aBounds.getWidth() - aOther.getWidth()) < tolerance
           && Math.abs(aBounds.getHeight() - aOther.getHeight()) < tolerance
           && Math.abs(aBounds.getDepth() - aOther.getDepth()) < tolerance;
  }
}
