/*
 * Maps the first channel of an RGBA pixel to a full RGBA colour taken from a one-dimensional
 * lookup table, and overwrites the pixel in place. The channel is first scaled and offset into
 * 0..1. Depending on the table's interpolation type, it is then used either as a nearest-entry
 * index or as a position blended between two neighbouring entries. A NaN value copies the NaN
 * colour instead.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.operator.util.TLcdLookupTables;
import com.luciad.internal.util.TLinMath;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;

class IndexLookupFunction
    implements ILcdColorFilter {
  /**
   * Fallback components, opaque black, used for channels the table does not supply.
   */
  private static final float[] defaultColor = new float[]{0, 0, 0, 1};

  private final TLcdLookupTable lookupTable;
  /**
   * Element 0 is the scale and element 1 the offset applied to the input channel.
   */
  private final float[] normalizeScaleOffset;
  private final float[] nanColor;

  public IndexLookupFunction(TLcdLookupTable aLookupTable, float[] aNormalizeTo01ScaleOffset, float[] aNanColor) {
    lookupTable = aLookupTable;
    normalizeScaleOffset = aNormalizeTo01ScaleOffset;
    nanColor = aNanColor;
  }

  @Override
  public void apply(float[] aRGBAColorSFCT) {
    // Only the first channel drives the lookup; the NaN check follows this step, so the NaN colour
    // is used whenever this value comes out as NaN.
    float x = TLcdLookupTables.clamp01(aRGBAColorSFCT[0] * normalizeScaleOffset[0] + normalizeScaleOffset[1]);

    if (Float.isNaN(x)) {
      System.arraycopy(nanColor, 0, aRGBAColorSFCT, 0, nanColor.length);
    } else {
      int size = lookupTable.getSize(0);
      if (lookupTable.getInterpolation() == ELcdInterpolationType.NONE) {
        // Without interpolation, 0..1 is split into size equal bins; for size 4, x = 0.6 gives 2.4
        // and entry 2, and x = 1 gives 4, clamped to entry 3.
        float ixf = TLinMath.clamp(x * size, 0, size - 1);
        int ix0 = (int) ixf;
        for (int i = 0; i < 4; i++) {
          aRGBAColorSFCT[i] = lookupComponent(ix0, i);
        }
      } else {
        // With interpolation, 0 and 1 land exactly on the first and last entries; for size 5, x =
        // 0.3 gives 1.2, so entries 1 and 2 are mixed with weights 0.8 and 0.2.
        float ixf = TLinMath.clamp(x * (size - 1), 0, size - 1);
        int ix0 = (int) ixf;
        // Capped so that x = 1 does not read past the last entry.
        int ix1 = Math.min(ix0 + 1, size - 1);
        float wx1 = ixf - ix0;
        float wx0 = 1 - wx1;
        for (int i = 0; i < 4; i++) {
          float c0 = lookupComponent(ix0, i);
          float c1 = lookupComponent(ix1, i);
          aRGBAColorSFCT[i] = c0 * wx0 + c1 * wx1;
        }
      }
    }
  }

  /**
   * Component indices beyond the table's component count, such as alpha for a three-component
   * table, fall back to defaultColor.
   */
  private float lookupComponent(int aPixelIdx, int aComponentIdx) {
    return aComponentIdx < lookupTable.getComponentCount() ? TLcdLookupTables.readComponent(lookupTable, aPixelIdx, aComponentIdx) : defaultColor[aComponentIdx];
  }
}
