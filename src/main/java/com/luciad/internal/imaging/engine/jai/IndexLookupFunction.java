/*
 * Turns a one-band value into an RGBA color. apply() normalizes the first component with a scale
 * and offset and clamps it. It then either picks the nearest lookup-table entry or blends the two
 * neighbouring entries, depending on the table's interpolation type, and readComponent() supplies
 * any component the table lacks.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.operator.util.LookupTables;
import com.luciad.internal.util.TLinMath;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;

/**
 * Color filter that maps the first component of a color, normalized to [0,1], through a lookup table.
 * Components that the lookup table does not provide are taken from an opaque black pixel.
 */
class IndexLookupFunction implements ILcdColorFilter {

  private static final float[] defaultPixel = {0, 0, 0, 1};

  private final TLcdLookupTable lookupTable;
  private final float[] normalizeScaleOffset;
  private final float[] nanColor;

  public IndexLookupFunction(TLcdLookupTable aLookupTable, float[] aNormalizeTo01ScaleOffset, float[] aNanColor) {
    this.lookupTable = aLookupTable;
    this.normalizeScaleOffset = aNormalizeTo01ScaleOffset;
    this.nanColor = aNanColor;
  }

  @Override
  public void apply(float[] aRGBAColorSFCT) {
    // normalizeScaleOffset holds the scale at index 0 and the offset at index 1; after clamp01 the
    // value x is used as a position in [0,1] along the table.
    float x = LookupTables.clamp01(aRGBAColorSFCT[0] * normalizeScaleOffset[0] + normalizeScaleOffset[1]);
    if (Float.isNaN(x)) {
      // Only nanColor.length components are overwritten, so a shorter nanColor leaves the
      // remaining input components as they were.
      System.arraycopy(nanColor, 0, aRGBAColorSFCT, 0, nanColor.length);
      return;
    }
    int size = lookupTable.getSize(0);
    if (lookupTable.getInterpolation() == ELcdInterpolationType.NONE) {
      // Without interpolation [0,1] is split into size equal bins; e.g. size 4 and x 0.5 give 2.0,
      // entry 2, while x 1.0 gives 4, clamped to entry 3.
      float ixf = TLinMath.clamp(x * size, 0f, size-1);
      int ix0 = (int) ixf;
      for (int i = 0; i < 4; i++) {
        aRGBAColorSFCT[i] = readComponent(ix0, i);
      }
    } else {
      // With interpolation the entries sit at x = k/(size-1); e.g. size 5 and x 0.3 give ixf 1.2,
      // so entries 1 and 2 are blended with weights 0.8 and 0.2.
      float ixf = TLinMath.clamp(x * (size-1), 0f, size-1);
      int ix0 = (int) ixf;
      // At the last entry ix1 equals ix0, which keeps the read in bounds; wx1 is then 0.
      int ix1 = Math.min(ix0+1, size-1);
      float wx1 = ixf - ix0;
      float wx0 = 1 - wx1;
      for (int i = 0; i < 4; i++) {
        float c0 = readComponent(ix0, i);
        float c1 = readComponent(ix1, i);
        aRGBAColorSFCT[i] = c0 * wx0 + c1 * wx1;
      }
    }
  }

  private float readComponent(int aPixelIdx, int aComponentIdx) {
    // Components past the table's count come from an opaque black pixel; e.g. a three-component
    // table always yields alpha 1.
    return aComponentIdx < lookupTable.getComponentCount() ?
        LookupTables.readComponent(lookupTable, aPixelIdx, aComponentIdx) : defaultPixel[aComponentIdx];
  }

}
