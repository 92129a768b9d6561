package com.luciad.internal.transformation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * Util functions for rotated bounds.
 */
public class TLinFitUtil {

  /**
   * Return a enlarged version of the world bounds for them to be able to contain the given bounds if rotated.
   *
   * @param aXYWorldBounds the bounds to enlarged.
   * @param aRotation      the rotation.
   *
   * @return an enlarged version of the bounds.
   */
  public static ILcdBounds enlargeWorldBoundsForRotation(ILcdBounds aXYWorldBounds, double aRotation) {
    // Half-extents; r is the distance from the center to a corner.
    double x = aXYWorldBounds.getWidth() / 2;
    double y = aXYWorldBounds.getHeight() / 2;
    double r = sqrt(x * x + y * y);
    // Angle of the corner from the center; halving both arguments keeps the ratio, so the angle is
    // unchanged.
    double alpha1 = atan2(y / 2, x / 2);
    double alpha2 = -alpha1;
    alpha1 = alpha1 - Math.toRadians(aRotation);
    alpha2 = alpha2 - Math.toRadians(aRotation);
    // Two adjacent corners suffice, as the other two are their mirror images. Example: 4x2 bounds
    // rotated 90 degrees give half-extents 1 and 2, so 2x4 bounds.
    double xrot1 = abs(r * cos(alpha1));
    double yrot1 = abs(r * sin(alpha1));

    double xrot2 = abs(r * cos(alpha2));
    double yrot2 = abs(r * sin(alpha2));

    // Works on a copy, so the caller's bounds are left untouched.
    aXYWorldBounds = aXYWorldBounds.cloneAs2DEditableBounds();
    ILcd2DEditableBounds bounds = (ILcd2DEditableBounds) aXYWorldBounds;

    double newWidth = max(xrot1, xrot2);
    double newHeight = max(yrot1, yrot2);

    // Keeps the center fixed: the center minX + x stays where it was after growing by newWidth on
    // each side.
    bounds.move2D(
            bounds.getMinX() + x - newWidth,
            bounds.getMinY() + y - newHeight
    );

    bounds.setWidth(newWidth * 2);
    bounds.setHeight(newHeight * 2);
    return aXYWorldBounds;

  }

}
