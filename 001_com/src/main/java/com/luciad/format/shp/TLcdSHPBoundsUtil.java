package com.luciad.format.shp;

import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdBounds;

import java.util.function.Function;

/**
 * Common utility for calculating bounds. Used both for shapefile bounds and SBX bounds.
 */
final class TLcdSHPBoundsUtil {

  /**
   * Copies the dataset extent into plain doubles. aGeodetic turns on the 360-degree x alignment
   * used by map.
   */
  public static DoubleBounds fromBounds(ILcdBounds aDatasetBounds, boolean aGeodetic) {
    return new DoubleBounds(aDatasetBounds.getMinX(),
                            aDatasetBounds.getMaxX(),
                            aDatasetBounds.getMinY(),
                            aDatasetBounds.getMaxY(),
                            aGeodetic);
  }

  /**
   * Immutable reference extent onto which feature bounds are mapped as 0-255 SBN cells.
   */
  public static class DoubleBounds {
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;
    public final boolean geodetic;

    public DoubleBounds(double aMinX, double aMaxX, double aMinY, double aMaxY, boolean aGeodetic) {
      minX = aMinX;
      maxX = aMaxX;
      minY = aMinY;
      maxY = aMaxY;
      geodetic = aGeodetic;
    }

    /**
     * Our coordinate system is based on the Extent values in the Shapefile. Adjusts the given bounds so they are
     * aligned with the Extent bounds. For geodetic bounds the x range is shifted by multiples of 360.
     *
     * @param aBounds The bounds to align
     * @param aClamp  if true, clamps the x range of the result to the Extent bounds
     * @return new, aligned bounds. Clamped, if argument is true.
     */
    private DoubleBounds alignBounds(ILcdBounds aBounds, boolean aClamp) {
      if (aBounds == null) {
        // Null bounds become NaN coordinates. In mapToByte, NaN stays NaN through floor or ceil
        // and intValue turns it into 0, so every edge maps to 0.
        return new DoubleBounds(Double.NaN, Double.NaN, Double.NaN, Double.NaN, this.geodetic);
      }

      double minX = aBounds.getMinX();
      double maxX = aBounds.getMaxX();
      double minY = aBounds.getMinY();
      double maxY = aBounds.getMaxY();

      if (geodetic) {
        // Translate so we align with respect to the headerEntry bounds.
        while (minX > this.maxX) {
          minX -= 360;
          maxX -= 360;
        }
        while (maxX < this.minX) {
          minX += 360;
          maxX += 360;
        }

        // Shift to the right as long as the bounds start left of the extent
        // while a shifted copy still starts inside it.
        while (minX < this.minX && minX + 360 < this.maxX) {
          minX += 360;
          maxX += 360;
        }

        if (aClamp) {
          minX = TLinMath.clamp(minX, this.minX, this.maxX);
          maxX = TLinMath.clamp(maxX, this.minX, this.maxX);
        }
        // Widening applies only when not clamping and the extent spans a full turn or more.
        if (!aClamp && (this.maxX - this.minX) >= 360) {
          // The extent covers the whole world: bounds touching its edges span the full extent.
          if (maxX >= this.maxX || minX <= this.minX) {
            minX = this.minX;
            maxX = this.maxX;
          }
        }
      }

      return new DoubleBounds(minX, maxX, minY, maxY, geodetic);
    }

    /**
     * Maps the given bounds to bounds in the range 0 -> 255 relative to these bounds.
     *
     * @return the mapped bounds.
     */
    public SbnBounds map(ILcdBounds aBounds, boolean aClamp) {
      DoubleBounds aligned = alignBounds(aBounds, aClamp);

      // Minimum edges are shifted down and floored, maximum edges shifted up and ceiled, so the
      // cell box never ends up smaller than the real bounds. For example, extent 0..100 and value
      // 50 gives 127.5, so the min edge becomes 127 and the max edge 128.
      return new SbnBounds(
              mapToByte(aligned.minX, minX, maxX, -0.005, Math::floor),
              mapToByte(aligned.maxX, minX, maxX, 0.005, Math::ceil),
              mapToByte(aligned.minY, minY, maxY, -0.005, Math::floor),
              mapToByte(aligned.maxY, minY, maxY, 0.005, Math::ceil));
    }

    /**
     * @param value  value to map to the range 0 -> 255
     * @param min    minimum value
     * @param max    maximum value
     * @param shift  desired shift of mapped value. Since we're mapping to 0 -> 255, floating point rounding inaccuracies may
     *               give values that are a value off. This inaccuracy can be diminished by using the shift value, so
     *               the mapped value maps to a correct value after we round up or down.
     * @param round  rounding method
     * @return the rounded mapped value, limited to the range 0 -> 255
     */
    private static int mapToByte(double value, double min, double max,
                                 double shift, Function<Double, Double> round) {
      // A zero-width extent divides by zero. A value equal to min gives NaN, which becomes 0; a
      // larger value gives infinity, which becomes 255 after the clamp.
      double mappedDouble = (value - min) / (max - min) * 255.0;
      mappedDouble += shift;
      int mappedInt = round.apply(mappedDouble).intValue();
      // Values outside the extent, such as unclamped y bounds, end up at 0 or 255.
      mappedInt = Math.max(Math.min(mappedInt, 255), 0);
      return mappedInt;
    }
  }

  /**
   * Sbx version of {@link com.luciad.format.shp.TLcdSHPBoundsUtil.DoubleBounds} with integer and smaller precision.
   */
  static class SbnBounds {
    /**
     * Shorts hold the unsigned cell values 0..255 without sign trouble.
     */
    public final short minX;
    public final short maxX;
    public final short minY;
    public final short maxY;

    public SbnBounds(int aMinX, int aMaxX, int aMinY, int aMaxY) {
      // Each range must lie in 0..255, with min not above max.
      assert aMinX >= 0 && aMinX <= 255;
      assert aMaxX >= 0 && aMaxX <= 255;
      assert aMinX <= aMaxX || (aMinX == 0 && aMaxX == 0) || (aMinX == 0xFF && aMaxX == 0xFF);

      assert aMinY >= 0 && aMinY <= 255;
      assert aMaxY >= 0 && aMaxY <= 255;
      assert aMinY <= aMaxY || (aMinY == 0 && aMaxY == 0) || (aMinY == 0xFF && aMaxY == 0xFF);


      minX = (short) aMinX;
      maxX = (short) aMaxX;
      minY = (short) aMinY;
      maxY = (short) aMaxY;
    }

    public boolean contains(SbnBounds that) {
      return that.minX >= minX && that.maxX <= maxX && that.minY >= minY && that.maxY <= maxY;
    }

    /**
     * Even levels halve along x and odd levels along y, alternating down the tree. For example, x
     * 0..255 gives midX 128, so the children cover 0..127 and 128..255.
     */
    public SbnBounds[] split(int aLevel) {
      assert aLevel < 16;

      if (aLevel % 2 == 0) {
        // Use minX/maxX to divide
        int midX = ((minX + maxX) / 2) + 1;
        return new SbnBounds[]{
                new SbnBounds(minX, midX - 1, minY, maxY),
                new SbnBounds(midX, maxX, minY, maxY)
        };
      } else {
        // Use bounds.minY / maxY to divide
        int midY = ((minY + maxY) / 2) + 1;
        return new SbnBounds[]{
                new SbnBounds(minX, maxX, minY, midY - 1),
                new SbnBounds(minX, maxX, midY, maxY)
        };
      }
    }

    /**
     * Uses the same seam as split at this level. Returns 0 when aBounds starts before the
     * seam and ends at or past it, -1 when it starts before it, and 1 otherwise.
     */
    public int locate(int aLevel, SbnBounds aBounds) {
      assert aLevel < 16;
      // Use level to cycle between Y or X
      int seam;
      int min;
      int max;
      if ((aLevel % 2) == 0) {
        // Use minX / maxX
        seam = ((minX + maxX) / 2) + 1;
        min = aBounds.minX;
        max = aBounds.maxX;
      } else {
        // Use minY / maxY
        seam = ((minY + maxY) / 2) + 1;
        min = aBounds.minY;
        max = aBounds.maxY;
      }

      if (min < seam && max >= seam) {
        return 0;
      }

      if (min < seam) {
        return -1;
      } else {
        return 1;
      }
    }

    @Override
    public String toString() {
      return "SBNBounds{" +
             minX + ", " + maxX + ", " + minY + ", " + maxY +
             '}';
    }
  }
}
