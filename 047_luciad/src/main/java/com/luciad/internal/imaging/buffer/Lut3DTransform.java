/*
 * Applies a three-dimensional colour lookup table to one RGBA pixel held as floats, changing the
 * array in place. Red, green and blue together index the table, which gives all four output
 * components, read from the lower grid entry or blended trilinearly from the eight around the
 * point. The LUT's alpha mode then decides how the input alpha combines with the table's alpha.
 */
package com.luciad.internal.imaging.buffer;

import com.luciad.imaging.operator.lut.Lut3D;
import com.luciad.imaging.operator.lut.LutTable;
import com.luciad.util.FloatArrayProcessor;
import com.luciad.util.InterpolationType;

public class Lut3DTransform implements FloatArrayProcessor {

  private final Lut3D lut;

  public Lut3DTransform(Lut3D lut) {
    this.lut = lut;
  }

  @Override
  public void apply(float[] rgba) {

    float r = rgba[0];
    float g = rgba[1];
    float b = rgba[2];
    // The incoming alpha is kept before the array is overwritten, because the alpha modes below
    // need it.
    float alpha = rgba[3];

    LutTable table = lut.getTable();

    r = BufferUtil.clamp01(r);
    g = BufferUtil.clamp01(g);
    b = BufferUtil.clamp01(b);

    // Each clamped channel is scaled to a table position along its own axis; e.g. red 0.5 on a
    // 17-entry axis gives position 8.
    float xf = r * (table.getSize(0) - 1);
    float yf = g * (table.getSize(1) - 1);
    float zf = b * (table.getSize(2) - 1);

    int x = (int) xf;
    int y = (int) yf;
    int z = (int) zf;

    // Without interpolation the truncated positions pick the lower grid entry along each axis.
    if (table.getInterpolation() == InterpolationType.NONE) {
      rgba[0] = BufferUtil.getComponentAt(table, x, y, z, 0);
      rgba[1] = BufferUtil.getComponentAt(table, x, y, z, 1);
      rgba[2] = BufferUtil.getComponentAt(table, x, y, z, 2);
      rgba[3] = BufferUtil.getComponentAt(table, x, y, z, 3);
    } else {

      float fx = xf - x;
      float fy = yf - y;
      float fz = zf - z;

      float omfx = 1 - fx;
      float omfy = 1 - fy;
      float omfz = 1 - fz;

      int maxX1 = table.getSize(0) - 1;
      int maxY1 = table.getSize(1) - 1;
      int maxZ1 = table.getSize(2) - 1;

      // At a channel value of 1.0 the position is the last index, so the upper neighbour is
      // clamped to it and its weight is 0.
      int x1 = Math.min(x + 1, maxX1);
      int y1 = Math.min(y + 1, maxY1);
      int z1 = Math.min(z + 1, maxZ1);

      // Trilinear interpolation between the eight surrounding table entries
      for (int component = 0; component < 4; component++) {
        rgba[component] = BufferUtil.getComponentAt(table, x, y, z, component) * omfx * omfy * omfz +
                          BufferUtil.getComponentAt(table, x1, y, z, component) * fx * omfy * omfz +
                          BufferUtil.getComponentAt(table, x, y1, z, component) * omfx * fy * omfz +
                          BufferUtil.getComponentAt(table, x1, y1, z, component) * fx * fy * omfz +
                          BufferUtil.getComponentAt(table, x, y, z1, component) * omfx * omfy * fz +
                          BufferUtil.getComponentAt(table, x1, y, z1, component) * fx * omfy * fz +
                          BufferUtil.getComponentAt(table, x, y1, z1, component) * omfx * fy * fz +
                          BufferUtil.getComponentAt(table, x1, y1, z1, component) * fx * fy * fz;
      }
    }

    // KEEP restores the input alpha and MULTIPLY scales the table alpha by it; any other mode
    // leaves the alpha read from the table.
    switch (lut.getAlphaMode()) {
    case KEEP:
      rgba[3] = alpha;
      break;
    case MULTIPLY:
      rgba[3] *= alpha;
      break;
    }

  }
}
