/*
 * Applies a one-dimensional colour lookup table to one RGBA pixel held as floats, passing each of
 * red, green and blue through its own table and leaving alpha untouched. The array is changed in
 * place.
 */
package com.luciad.internal.imaging.buffer;

import com.luciad.imaging.operator.lut.Lut1D;
import com.luciad.imaging.operator.lut.LutTable;
import com.luciad.util.FloatArrayProcessor;
import com.luciad.util.InterpolationType;

public class Lut1DTransform implements FloatArrayProcessor {

  private final Lut1D lut;

  public Lut1DTransform(Lut1D lut) {
    this.lut = lut;
  }

  @Override
  public void apply(float[] rgba) {
    // Index 3, alpha, is left as it was.
    rgba[0] = interpolate1D(rgba[0], lut.getRed());
    rgba[1] = interpolate1D(rgba[1], lut.getGreen());
    rgba[2] = interpolate1D(rgba[2], lut.getBlue());
  }

  private static float interpolate1D(float d, LutTable table) {
    // Values are clamped to 0..1 and scaled to table positions; e.g. size 5 and input 0.6 give
    // position 2.4, so the result is 0.6 times entry 2 plus 0.4 times entry 3.
    d = BufferUtil.clamp01(d);

    float xf = d * (table.getSize(0) - 1);
    int x = (int) xf;

    if (table.getInterpolation() == InterpolationType.NONE) {
      // With no interpolation the truncated position picks the lower entry, e.g. 2.4 reads entry
      // 2.
      return BufferUtil.getComponent(table, x, 0);
    }

    float fx = xf - x;

    float omfx = 1 - fx;

    int maxX1 = table.getSize(0) - 1;
    // At input 1.0 the position is the last index, so the upper neighbour is clamped to it and the
    // weight fx is 0.
    int x1 = Math.min(x + 1, maxX1);

    return BufferUtil.getComponent(table, x, 0) * omfx +
           BufferUtil.getComponent(table, x1, 0) * fx;
  }
}
