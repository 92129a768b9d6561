package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Grows axis-aligned bounds so that they still enclose the box after it is rotated about its
 * center. For example, a 4 x 2 box rotated by 90 degrees gives a 2 x 4 box with the same center.
 */
public class RotatedBounds {

  /**
   * Rotates the given bounds around its center by the specified rotation
   * angle in degrees, and return a new bounds containing the old, rotated
   * bounds.
   *
   * @param aBounds         Bounds to rotate.
   * @param aRotationAngleD Rotation angle in degrees.
   * @return New bounds containing the rotated bounds.
   */
  public static ILcdBounds getRotatedBounds(ILcdBounds aBounds, double aRotationAngleD) {
    double halfWidth = aBounds.getWidth() / 2;
    double halfHeight = aBounds.getHeight() / 2;

    double vectorLength = Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
    // Halving both arguments does not change the angle, because atan2 depends only on their ratio.
    // This is the angle of the center-to-corner diagonal.
    double vectorAngle = Math.atan2(halfHeight / 2, halfWidth / 2);

    double alpha = vectorAngle;
    // The mirrored diagonal. The rotated box's extent along each axis is the larger projection of
    // these two half-diagonals.
    double beta = -vectorAngle;

    alpha -= Math.toRadians(aRotationAngleD);
    beta -= Math.toRadians(aRotationAngleD);

    double xExtent1 = Math.abs(vectorLength * Math.cos(alpha));
    double yExtent1 = Math.abs(vectorLength * Math.sin(alpha));
    double xExtent2 = Math.abs(vectorLength * Math.cos(beta));
    double yExtent2 = Math.abs(vectorLength * Math.sin(beta));

    ILcd2DEditableBounds result = aBounds.cloneAs2DEditableBounds();
    double xExtent = Math.max(xExtent1, xExtent2);
    double yExtent = Math.max(yExtent1, yExtent2);
    // Moves the minimum corner so that the center (min + half size) stays where it was.
    result.move2D(result.getMinX() + halfWidth - xExtent, result.getMinY() + halfHeight - yExtent);
    result.setWidth(2 * xExtent);
    result.setHeight(2 * yExtent);

    return result;
  }
}
