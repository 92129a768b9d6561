package com.luciad.format.shp;


import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.util.MathUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory for {@link BoundsEncoder}.
 */
final class BoundsEncoderFactory {

  private static final int INITIAL_CAPACITY = 16;

  /**
   * Returns a {@link BoundsEncoder} instance for a dataset with particular wrapping characteristics.
   *
   * @param dataSet the dataset with normalized coordinates
   * @return bounds optimized for encoding real world data
   */
  public static BoundsEncoder fromShape(ILcdBounds dataSet, boolean wraps) {
    // The constructor takes minX, maxX, minY, maxY, which is not the order the getters are read
    // in.
    return new BoundsEncoder(dataSet.getMinX(), dataSet.getMaxX(), dataSet.getMinY(), dataSet.getMaxY(), wraps);
  }

  static List<ILcdBounds> splitAcrossWrap(double minX, double minY, double maxX, double maxY, ILcdBounds bounds) {
    double minXBounds = bounds.getMinX();
    double maxXBounds = bounds.getMaxX();
    // Y is clamped to the dataset range, while X is left for the wrap sweep below.
    double minYBounds = MathUtil.clamp(TLcdLonLatCoord.normalizeLat(bounds.getMinY()), minY, maxY);
    double maxYBounds = MathUtil.clamp(TLcdLonLatCoord.normalizeLat(bounds.getMaxY()), minY, maxY);

    // INITIAL_CAPACITY / 8 is 2, enough for a box split once at the wrap.
    List<ILcdBounds> boundsList = new ArrayList<>(INITIAL_CAPACITY / 8);

    // First, normalize input bounds to wrapping domain

    while (maxXBounds > minX) {
      // Shifts left until the box lies wholly before the domain. In degrees, [170, 190] in [-180,
      // 180] becomes [-550, -530].
      maxXBounds -= 360;
      minXBounds -= 360;
    }

    // Then, clip in parts through the wrapping domain

    while (minXBounds <= maxX) {
      // We clip against the wrapping range
      if (maxXBounds >= minX && minXBounds <= maxX) {
        // Continuing that example, [-190, -170] clips to [-180, -170] and [170, 190] clips to
        // [170, 180], giving two parts.
        double x2 = MathUtil.clamp(maxXBounds, minX, maxX);
        double x1 = MathUtil.clamp(minXBounds, minX, maxX);
        boundsList.add(new TLcdXYBounds(x1, minYBounds,
                                    x2 - x1, maxYBounds - minYBounds));
      }

      minXBounds += 360;
      maxXBounds += 360;
    }

    return boundsList;
  }

}
