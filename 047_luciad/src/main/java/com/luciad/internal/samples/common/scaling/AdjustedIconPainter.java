package com.luciad.internal.samples.common.scaling;

import com.luciad.format.raster.l;
import com.luciad.util.Q;

import java.awt.Graphics;
import java.awt.Point;
import java.util.Arrays;

/**
 * Wraps a {@link com.luciad.format.raster.l} and applies scale and offset adjustments to
 * its input coordinates.
 */
public class AdjustedIconPainter implements l, Q {

  private final l painter;
  private final double[] scales;
  private final double[] offsets;

  /**
   * Creates an instance.
   *
   * @param painter The painter to wrap.
   * @param scales  Scale factors. The {@code i}<sup>th</sup> element contains the scale to apply
   *                to the {@code i}<sup>th</sup> input coordinate. Elements beyond the length
   *                of this array are not touched.
   * @param offsets Offsets. The {@code i}<sup>th</sup> element contains the offset to apply
   *                to the {@code i}<sup>th</sup> input coordinate. Elements beyond the length
   *                of this array are not touched.
   */
  public AdjustedIconPainter(l painter, double[] scales, double[] offsets) {
    this.painter = painter;
    // Both arrays are copied, so later changes to the caller's arrays do not alter the
    // adjustments. A null array turns that adjustment off.
    this.scales = scales == null ? null : Arrays.copyOf(scales, scales.length);
    this.offsets = offsets == null ? null : Arrays.copyOf(offsets, offsets.length);
  }

  /**
   * Always returns a fresh copy, so the caller's array is never modified. Scales are applied
   * before offsets: with scale 2 and offset 10, an input of 5 becomes 20, not 30. Entries past the
   * end of the scales or offsets array stay unchanged, and extra scale or offset entries are
   * ignored.
   */
  private double[] applyAdjustments(double[] coordinates) {
    double[] result = Arrays.copyOf(coordinates, coordinates.length);

    if (scales != null) {
      for (int i = 0; i < scales.length; ++i) {
        double scale = scales[i];
        if (i < result.length) {
          result[i] *= scale;
        }
      }
    }

    if (offsets != null) {
      for (int i = 0; i < offsets.length; ++i) {
        double offset = offsets[i];
        if (i < result.length) {
          result[i] = result[i] + offset;
        }
      }
    }

    return result;
  }

  @Override
  public void anchorPointSFCT(double[] coordinates, Point point) {
    // Every call that takes coordinates adjusts them first, so anchor, size and painting all see
    // the same adjusted values.
    coordinates = applyAdjustments(coordinates);
    painter.anchorPointSFCT(coordinates, point);
  }

  @Override
  public void paintIcon(Graphics graphics, int x, int y, double[] coordinates) {
    coordinates = applyAdjustments(coordinates);
    painter.paintIcon(graphics, x, y, coordinates);
  }

  @Override
  public int getWidth(double[] coordinates) {
    coordinates = applyAdjustments(coordinates);
    return painter.getWidth(coordinates);
  }

  @Override
  public int getHeight(double[] coordinates) {
    coordinates = applyAdjustments(coordinates);
    return painter.getHeight(coordinates);
  }

  @Override
  public double getOrientation() {
    // Gives NaN when the wrapped painter is not a Q.
    return painter instanceof Q ? ((Q) painter).getOrientation() : Double.NaN;
  }
}
