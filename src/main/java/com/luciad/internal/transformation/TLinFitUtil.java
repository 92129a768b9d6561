package com.luciad.internal.transformation;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Utility methods for fitting world bounds.
 */
public class TLinFitUtil {

  /**
   * Scales the XY world bounds so that they are big enough to represent the rotated XY world bounds.
   *
   * @param aXYWorldBounds the original XY world bounds
   * @param aRotation      the rotation in degrees.
   * @return an enlarged copy of the given bounds
   */
  public static ILcdBounds enlargeWorldBoundsForRotation(ILcdBounds aXYWorldBounds, double aRotation) {
    // Half extents of the bounds; the bounds are treated as centred on their midpoint.
    double x = aXYWorldBounds.getWidth() / 2.;
    double y = aXYWorldBounds.getHeight() / 2.;
    double r = sqrt(x * x + y * y);
    // Angle of corner (x, y); halving both arguments leaves the angle unchanged.
    double alpha1 = atan2(y / 2., x / 2.);
    double alpha2 = -alpha1;

    alpha1 -= toRadians(aRotation);
    alpha2 -= toRadians(aRotation);

    // Corners (x, y) and (x, -y) are rotated; the other two are their negatives, so abs covers all
    // four.
    double xrot1 = abs(r * cos(alpha1));
    double yrot1 = abs(r * sin(alpha1));
    double xrot2 = abs(r * cos(alpha2));
    double yrot2 = abs(r * sin(alpha2));

    aXYWorldBounds = aXYWorldBounds.cloneAs2DEditableBounds();
    ILcd2DEditableBounds editableBounds = (ILcd2DEditableBounds) aXYWorldBounds;
    double newWidth = max(xrot1, xrot2);
    double newHeight = max(yrot1, yrot2);
    // Keeps the centre fixed. Example: 4x2 bounds rotated 90° gives 2x4, location shifted by (+1,
    // -1).
    editableBounds.move2D(editableBounds.getLocation().getX() + x - newWidth, editableBounds.getLocation().getY() + y - newHeight);
    editableBounds.setWidth(2 * newWidth);
    editableBounds.setHeight(2 * newHeight);

    return aXYWorldBounds;
  }

}
