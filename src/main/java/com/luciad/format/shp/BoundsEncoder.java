/*
 * Quantizes bounds against a fixed extent, into 0–255 tile indices in tileRange and into 16-bit
 * shorts in encodeInto. Both first call normalized. When the extent wraps the antimeridian,
 * normalized shifts X by multiples of 360 into the extent and can clamp it. split cuts a shape's
 * bounds into pieces inside the extent through BoundsEncoderFactory.
 */
package com.luciad.format.shp;

import com.luciad.internal.util.MathUtil;
import com.luciad.shape.ILcdBounds;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class BoundsEncoder {

  public final double minX, maxX, minY, maxY;
  public final boolean wrapsAntimeridian;

  public BoundsEncoder(double minX, double maxX, double minY, double maxY, boolean wrapsAntimeridian) {
    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
    this.wrapsAntimeridian = wrapsAntimeridian;
  }

  /**
   * Null bounds map to NaN values. Example with extent -180..180: bounds 190..200 are shifted once
   * by -360, to -170..-160.
   */
  private BoundsEncoder normalized(ILcdBounds bounds, boolean clip) {
    if (bounds == null) {
      return new BoundsEncoder(Double.NaN, Double.NaN, Double.NaN, Double.NaN, wrapsAntimeridian);

    } else {
      double minXBounds = bounds.getMinX();
      double maxXBounds = bounds.getMaxX();
      double minYBounds = bounds.getMinY();
      double maxYBounds = bounds.getMaxY();

      if (wrapsAntimeridian) {
        // first, bring boundX in normal range
        while (minXBounds > maxX) {
          minXBounds -= 360;
          maxXBounds -= 360;
        }

        while (maxXBounds < minX) {
          minXBounds += 360;
          maxXBounds += 360;
        }

        // then put bounds in normal order
        while (minXBounds < minX && (minXBounds + 360) < maxX) {
          minXBounds += 360;
          maxXBounds += 360;
        }

        if (clip) {
          minXBounds = MathUtil.clamp(minXBounds, minX, maxX);
          maxXBounds = MathUtil.clamp(maxXBounds, minX, maxX);
        }

        // Unclipped bounds that reach either edge of an extent at least 360 wide are widened to
        // the full extent.
        if (!clip) {
          if (maxX - minX >= 360
              && (maxXBounds >= maxX || minXBounds <= minX)) {
            // the final bounds overlaps the entire range, so we can set it like this.
            minXBounds = minX;
            maxXBounds = maxX;
          }

        }
      }

      return new BoundsEncoder(minXBounds, maxXBounds, minYBounds, maxYBounds, wrapsAntimeridian);
    }
  }

  public List<ILcdBounds> split(ILcdBounds shapeBounds) {
    return wrapsAntimeridian
           ? BoundsEncoderFactory.splitAcrossWrap(minX, minY, maxX, maxY, shapeBounds)
           : Collections.singletonList(shapeBounds);
  }

  public SbnBounds tileRange(ILcdBounds bounds, boolean clip) {
    BoundsEncoder normalized = normalized(bounds, clip);

    return new SbnBounds(
        toTileIndex(normalized.minX, minX, maxX, -0.005, Math::floor),
        toTileIndex(normalized.maxX, minX, maxX, .005, Math::ceil),
        toTileIndex(normalized.minY, minY, maxY, -0.005, Math::floor),
        toTileIndex(normalized.maxY, minY, maxY, +0.005, Math::ceil));
  }

  /**
   * The value's fraction of the extent is scaled to 255, nudged by increment, rounded, and then
   * kept in 0..255; NaN ends up as 0. With extent 0..100, value 50 gives floor(127.495)=127 as a
   * minimum and ceil(127.505)=128 as a maximum.
   */
  private static int toTileIndex(double value, double minX, double maxX, double increment, Function<Double, Double> rounder) {
    int l = rounder.apply((value - minX) / (maxX - minX) * 255d + increment).intValue();
    int l1 = Math.min(l, 255);
    int l2 = Math.max(l1, 0);
    return l2;
  }

  public void encodeInto(ILcdBounds bounds, short[] dest, int offset, boolean clip) {
    BoundsEncoder normalized = normalized(bounds, clip);

    dest[offset + 0] = toShort(normalized.minX, minX, maxX, 0);
    dest[offset + 1] = toShort(normalized.minY, minY, maxY, 0);
    dest[offset + 2] = toShort(normalized.maxX, minX, maxX, +1);
    dest[offset + 3] = toShort(normalized.maxY, minY, maxY, +1);
  }

  /**
   * Maps the clamped value onto -32768..32767, where offset +1 rounds maxima up, and caps the
   * result at 32766. Example: a value at the top of the extent gives 32767, or 32768 with offset
   * +1, and both become 32766.
   */
  private static short toShort(double value, double minX, double maxX, int offset) {
    double domain = 65535 * ((MathUtil.clamp(value, minX, maxX) - minX) / (maxX - minX)) + Short.MIN_VALUE;
    int quantized = (int) Math.floor(domain) + offset;
    return (short) MathUtil.clampInt(quantized, Short.MIN_VALUE, Short.MAX_VALUE - 1);
  }
}
