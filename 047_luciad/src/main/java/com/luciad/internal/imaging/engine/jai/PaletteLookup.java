/*
 * Replaces a pixel with a palette colour looked up from its first sample. The sample is scaled by
 * inputScaleOffset[0], shifted by inputScaleOffset[1] and clamped to 0..1, and a NaN result yields
 * nanColor.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.lookup.LookupTable;
import com.luciad.internal.imaging.buffer.BufferUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.util.FloatArrayProcessor;
import com.luciad.util.Interpolation2;

class PaletteLookup implements FloatArrayProcessor {

  private static final float[] defaultColor = new float[]{0f, 0f, 0f, 1f};
  private final LookupTable palette;
  private final float[] inputScaleOffset;
  private final float[] nanColor;

  public PaletteLookup(LookupTable aPalette, float[] aInputScaleOffset, float[] aNanColor) {
    palette = aPalette;
    inputScaleOffset = aInputScaleOffset;
    nanColor = aNanColor;
  }

  @Override
  public void apply(float[] aPixel) {
    float x = BufferUtil.clamp01(aPixel[0] * inputScaleOffset[0] + inputScaleOffset[1]);
    if (Float.isNaN(x)) {
      System.arraycopy(nanColor, 0, aPixel, 0, nanColor.length);
      return;
    }
    int dim = palette.getDimension(0);
    if (palette.getInterpolation() == Interpolation2.NONE) {
      // For 256 entries, x = 1 gives 256, which is clamped to entry 255, and x = 0.5 gives entry
      // 128.
      int index = (int) MathUtil.clampFloat(x * dim, 0, dim - 1);
      for (int i = 0; i < 4; i++) {
        aPixel[i] = paletteEntry(index, i);
      }
    } else {
      // For 256 entries, x = 0.5 becomes 127.5, so entries 127 and 128 are blended half and half.
      x = MathUtil.clampFloat(x * (dim - 1), 0, dim - 1);
      int i0 = (int) x;
      int i1 = Math.min(i0 + 1, dim - 1);
      float f1 = x - i0;
      float f0 = 1 - f1;
      for (int i = 0; i < 4; i++) {
        aPixel[i] = paletteEntry(i0, i) * f0 + paletteEntry(i1, i) * f1;
      }
    }
  }

  private float paletteEntry(int aIndex, int aComp) {
    // Components the palette lacks come from defaultColor, so a three-component palette yields
    // alpha 1.
    return aComp < palette.getComponentCount() ? BufferUtil.getComponent(palette, aIndex, aComp) : defaultColor[aComp];
  }

}
