package com.luciad.format.shp;

import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdLonLatCoord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Helpers that express bounds relative to a dataset's bounds, either as SBN cells in 0..255 per
 * axis or as shorts.
 */
final class TLcdSHPBoundsUtil {

  public static DoubleBounds toDoubleBounds(ILcdBounds aDatasetBounds, boolean aGeodetic) {
    return new DoubleBounds(
      aDatasetBounds.getMinX(),
      aDatasetBounds.getMaxX(),
      aDatasetBounds.getMinY(),
      aDatasetBounds.getMaxY(),
      aGeodetic
    );
  }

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

    /** Translate aBounds to our specified geodetic range */
    private DoubleBounds alignTo(ILcdBounds aBounds, boolean aClamp) {
      // Null yields NaN bounds; in map() these quantize to cell 0, because Double.intValue() turns
      // NaN into 0.
      if (aBounds == null) {
        return new DoubleBounds(Double.NaN, Double.NaN, Double.NaN, Double.NaN, geodetic);
      }
      double minX = aBounds.getMinX();
      double maxX = aBounds.getMaxX();
      double minY = aBounds.getMinY();
      double maxY = aBounds.getMaxY();

      if (geodetic) {
        // first, translate all bounds from the child aBounds into our geodetic range
        // by moving them in multiples of 360 degrees until we are between minX and maxX
        while (minX > this.maxX) {
          minX -= 360;
          maxX -= 360;
        }

        // Example with our range -180..180: bounds 190..200 were moved to -170..-160 above and
        // need no further shift here.
        while (maxX < this.minX) {
          minX += 360;
          maxX += 360;
        }

        // second, if aBounds are partly within, but not within a small portion of minX to maxX,
        // then we move them into multiples of 360 degrees so they fall within more of our range
        while (minX < this.minX && minX + 360 < this.maxX) {
          minX += 360;
          maxX += 360;
        }

        // Only X is clamped here. Y is limited later by quantize() or toShort().
        if (aClamp) {
          minX = TLinMath.clamp(minX, this.minX, this.maxX);
          maxX = TLinMath.clamp(maxX, this.minX, this.maxX);
        }

        // With a range of 360 degrees or more, bounds touching either edge are stretched to the
        // whole range, because they repeat across the wrap.
        if (!aClamp && this.maxX - this.minX >= 360) {
          // if (for some reason) our geographic range is greater than 360 degree, then we repeat this dataset's bounds
          if (maxX >= this.maxX || minX <= this.minX) {
            //this dataset doesn't fit within our range, extend it to our bounds
            minX = this.minX;
            maxX = this.maxX;
          }
        }
      }

      DoubleBounds result = new DoubleBounds(minX, maxX, minY, maxY, geodetic);
      return result;
    }

    /**
     * Intersects the given bounds with this dataset's bounds.
     * If this structure specifies geodetic bounds, the given bounds are
     * shifted by multiples of 360 degrees, which may yield several parts.
     */
    public List<ILcdBounds> intersect(ILcdBounds aBounds) {
      List<ILcdBounds> parts;
      if (geodetic) {
        parts = splitGeodetic(minX, minY, maxX, maxY, aBounds);
      } else {
        // Non-geodetic bounds are returned as given, without clipping to this dataset.
        parts = Collections.singletonList(aBounds);
      }
      return parts;
    }

    /**
     * Maps the given aBounds to this dataset. Expects aBounds to lie entirely
     * within one of the parts from intersect(aBounds). If geodetic,
     * aBounds will be interpreted with the assumption of being within a single
     * region from -180 to +180.
     */
    public SbnBounds map(ILcdBounds aBounds, boolean aClamp) {
      // Minima are floored after a -0.005 nudge and maxima ceiled after a +0.005 nudge. This keeps
      // the cell range covering the bounds even when an edge lands exactly on a cell boundary.
      DoubleBounds alignedBounds = alignTo(aBounds, aClamp);
      return new SbnBounds(
        quantize(alignedBounds.minX, minX, maxX, -0.005, Math::floor),
        quantize(alignedBounds.maxX, minX, maxX, 0.005, Math::ceil),
        quantize(alignedBounds.minY, minY, maxY, -0.005, Math::floor),
        quantize(alignedBounds.maxY, minY, maxY, 0.005, Math::ceil)
      );
    }

    /**
     * Maps value from [min, max] to a cell in 0..255, saturating outside that range. Example with
     * min 0, max 100 and value 50: the raw value is 127.5, which gives cell 127 as a minimum
     * (127.495 floored) or 128 as a maximum (127.505 ceiled).
     */
    private static int quantize(double value, double min, double max, double shift, Function<Double, Double> round) {
      double mappedDouble = (value - min) / (max - min) * 255;
      mappedDouble += shift;
      int mappedInt = round.apply(mappedDouble).intValue();
      mappedInt = Math.max(Math.min(mappedInt, 255), 0);
      return mappedInt;
    }

    /**
     * Maps the given aBounds to our specified double range
     * and converts results to shorts in [Short.MIN_VALUE, Short.MAX_VALUE]
     * and stores the results to the given short array.
     * Expects aBounds to lie entirely within one of the parts from intersect(aBounds).
     * If geodetic, aBounds will be interpreted with the assumption of being within a single
     * region from -180 to +180.
     *
     * @param bounds the bounds to express relative to this
     * @param data   data will be 'added' to array from offset to offset+3
     * @param offset index of the first array element to write
     * @param clamp  if true, then only visible portions of bounds will be present inside this
     */
    public void asShorts(ILcdBounds bounds, short[] data, int offset, boolean clamp) {
      DoubleBounds alignedBounds = alignTo(bounds, clamp);

      // rounding minima/maxima so that resulting range covers the integer range
      // this assumes a ranges are visually represented by the short range
      data[offset + 0] = toShort(alignedBounds.minX, minX, maxX, 0);
      data[offset + 1] = toShort(alignedBounds.minY, minY, maxY, 0);
      data[offset + 2] = toShort(alignedBounds.maxX, minX, maxX, 1);
      data[offset + 3] = toShort(alignedBounds.maxY, minY, maxY, 1);
    }

    /**
     * Maps a double value from [aMin, aMax] to a value within [Short.MIN_VALUE, Short.MAX_VALUE]
     *
     * @param aValue value to translate
     * @param aMin   minimum value of aValue bounds
     * @param aMax   maximum value of aValue bounds
     * @param shift  0 for minima, 1 for maxima
     * @return value in [Short.MIN_VALUE, Short.MAX_VALUE]
     */
    private static short toShort(double aValue, double aMin, double aMax, int shift) {
      aValue = TLinMath.clamp(aValue, aMin, aMax);
      double mappedFraction = (aValue - aMin) / (aMax - aMin);

      // we map the values from (0,1) to [Short.MIN_VALUE, Short.MAX_VALUE)
      // as minValue, maxValue expressing a range between each other
      // to calculate the int values to express these flooring is the best approach
      // after that, we shift maximum values up by 1
      // and clamp the result to [Short.MIN_VALUE, Short.MAX_VALUE - 1]
      int mappedInt = (int) Math.floor(mappedFraction * ((double) Short.MAX_VALUE - Short.MIN_VALUE) + Short.MIN_VALUE);
      return (short) TLinMath.clamp(mappedInt + shift, Short.MIN_VALUE, Short.MAX_VALUE - 1);
    }

  }

  /**
   * Cell bounds with inclusive minima and maxima, each in 0..255.
   */
  static class SbnBounds {

    public final short minX;
    public final short maxX;
    public final short minY;
    public final short maxY;

    public SbnBounds(int aMinX, int aMaxX, int aMinY, int aMaxY) {
      assert aMinX >= 0 && aMinX <= 255;
      assert aMaxX >= 0 && aMaxX <= 255;
      assert aMinX <= aMaxX || (aMinX == 0 && aMaxX == 0) || (aMinX == 255 && aMaxX == 255);

      assert aMinY >= 0 && aMinY <= 255;
      assert aMaxY >= 0 && aMaxY <= 255;
      assert aMinY <= aMaxY || (aMinY == 0 && aMaxY == 0) || (aMinY == 255 && aMaxY == 255);
      minX = (short) aMinX;
      maxX = (short) aMaxX;
      minY = (short) aMinY;
      maxY = (short) aMaxY;
    }

    public boolean contains(SbnBounds that) {
      return that.minX >= minX
             && that.maxX <= maxX
             && that.minY >= minY
             && that.maxY <= maxY;
    }

    public boolean intersects(SbnBounds that) {
      return intersectsRange(that.minX, that.maxX, that.minY, that.maxY);
    }

    public boolean intersectsRange(int aMinX, int aMaxX, int aMinY, int aMaxY) {
      return aMinX <= this.maxX
             && aMaxX >= this.minX
             && aMinY <= this.maxY
             && aMaxY >= this.minY;
    }

    private static final int maxLevel = 16;

    /**
     * Even levels split on X, odd levels on Y. The halves are [min, mid] and [mid + 1, max] with
     * mid = (min + max) / 2, so 0..255 splits into 0..127 and 128..255.
     */
    public SbnBounds[] split(int aLevel) {
      assert aLevel < maxLevel;
      if (aLevel % 2 == 0) {
        int splitLine = (minX + maxX) / 2 + 1;
        return new SbnBounds[] {
          new SbnBounds(minX, splitLine - 1, minY, maxY),
          new SbnBounds(splitLine, maxX, minY, maxY)
        };
      } else {
        int splitLine = (minY + maxY) / 2 + 1;
        return new SbnBounds[] {
          new SbnBounds(minX, maxX, minY, splitLine - 1),
          new SbnBounds(minX, maxX, splitLine, maxY)
        };
      }
    }

    /**
     * Returns 0 when aBounds crosses the split line of the given level,
     * -1 when it lies before the split line and 1 otherwise.
     */
    public int classify(int aLevel, SbnBounds aBounds) {
      // Uses the same split line as split(). Example for 0..255, where the line is 128: 120..130
      // gives 0, 128..140 gives 1 and 100..127 gives -1.
      assert aLevel < maxLevel;
      int splitLine;
      int featureMin;
      int featureMax;
      if (aLevel % 2 == 0) {
        splitLine = (minX + maxX) / 2 + 1;
        featureMin = aBounds.minX;
        featureMax = aBounds.maxX;
      } else {
        splitLine = (minY + maxY) / 2 + 1;
        featureMin = aBounds.minY;
        featureMax = aBounds.maxY;
      }

      if (featureMin < splitLine && featureMax >= splitLine) {
        // across split line
        return 0;
      } else if (featureMin < splitLine) {
        return -1;
      } else {
        return 1;
      }
    }

    @Override
    public String toString() {
      return "SBNBounds{"
             + minX
             + ", " + maxX
             + ", " + minY
             + ", " + maxY
             + '}';
    }

  }

  /**
   * Shifts aApplyBounds by multiples of 360 degrees and returns each shifted copy
   * that overlaps the data bounds, clamped to the data bounds.
   */
  private static List<ILcdBounds> splitGeodetic(
    double aDataMinX, double aDataMinY,
    double aDataMaxX, double aDataMaxY,
    ILcdBounds aApplyBounds) {

    double applyMinX = aApplyBounds.getMinX();
    double applyMaxX = aApplyBounds.getMaxX();
    // Latitudes are normalized and then clamped to the data's Y range, so a part can have zero
    // height.
    double applyMinY = TLinMath.clamp(TLcdLonLatCoord.normalizeLat(aApplyBounds.getMinY()), aDataMinY, aDataMaxY);
    double applyMaxY = TLinMath.clamp(TLcdLonLatCoord.normalizeLat(aApplyBounds.getMaxY()), aDataMinY, aDataMaxY);

    List<ILcdBounds> parts = new ArrayList<>(2);
    // Moves the window left until its max is at or below the data min. The next loop then walks
    // right in 360-degree steps, keeping each copy that overlaps the data. Example with data
    // -180..180 and window 170..190: the window starts at -550..-530, and the walk yields the
    // parts -180..-170 and 170..180.
    while (applyMaxX > aDataMinX) {
      applyMinX -= 360;
      applyMaxX -= 360;
    }
    while (applyMinX <= aDataMaxX) {
      if (applyMaxX >= aDataMinX && applyMinX <= aDataMaxX) {
        double partMaxX = TLinMath.clamp(applyMaxX, aDataMinX, aDataMaxX);
        double partMinX = TLinMath.clamp(applyMinX, aDataMinX, aDataMaxX);
        // TLcdXYBounds takes an origin plus a width and height, not a maximum corner.
        parts.add(new TLcdXYBounds(partMinX, applyMinY, partMaxX - partMinX, applyMaxY - applyMinY));
      }
      applyMinX += 360;
      applyMaxX += 360;
    }
    return parts;
  }

}
