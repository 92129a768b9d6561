package com.luciad.internal.imaging.operator.util;

import com.luciad.imaging.operator.util.TLcdComponentColorLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;

/**
 * An {@link ILcdColorFilter} which filters a color by applying an existing {@link TLcdComponentColorLookupTable}.
 */
public class ColorLookupFilter implements ILcdColorFilter {

  /**
   * Only the red, green and blue tables of this component table are read; each is treated as a 1D
   * table indexed along dimension 0.
   */
  private final TLcdComponentColorLookupTable lookupTable;

  public ColorLookupFilter(TLcdComponentColorLookupTable aLookupTable) {
    lookupTable = aLookupTable;
  }

  /**
   * Filters a color by applying the existing {@link TLcdComponentColorLookupTable} on it.
   *
   * @param aRGBAColorSFCT The color to be filtered. This value is clamped within [0, 1].
   */
  @Override
  public void apply(float[] aRGBAColorSFCT) {
    aRGBAColorSFCT[0] = applyLookupTable(aRGBAColorSFCT[0], lookupTable.getRedLookupTable());
    aRGBAColorSFCT[1] = applyLookupTable(aRGBAColorSFCT[1], lookupTable.getGreenLookupTable());
    aRGBAColorSFCT[2] = applyLookupTable(aRGBAColorSFCT[2], lookupTable.getBlueLookupTable());
    // alpha color component is left unchanged
  }

  private static float applyLookupTable(float aComponent, TLcdLookupTable aLut) {
    float x = LookupTables.clamp01(aComponent);
    // Maps [0, 1] onto table indices; for a table of 256 entries, 0.5 gives 127.5, so ix0 is 127.
    float ixf = x * (aLut.getSize(0) - 1);
    int ix0 = (int) ixf;

    // Without interpolation the value is rounded to the nearest entry, so 127.9 reads entry 128.
    if (aLut.getInterpolation() == ELcdInterpolationType.NONE) {
      return LookupTables.readComponent(aLut, Math.round(ixf), 0);
    } else {

      float wx1 = ixf - ix0;
      float wx0 = 1f - wx1;

      // At x == 1 the index lands on the last entry, so ix0 + 1 would run past the table; clamping
      // keeps ix1 in range while wx1 is 0 there.
      int ix1 = Math.min(ix0 + 1, aLut.getSize(0) - 1);

      float c0 = LookupTables.readComponent(aLut, ix0, 0);
      float c1 = LookupTables.readComponent(aLut, ix1, 0);

      return c0 * wx0 + c1 * wx1;
    }
  }

}
