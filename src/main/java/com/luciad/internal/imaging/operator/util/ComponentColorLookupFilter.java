package com.luciad.internal.imaging.operator.util;

import com.luciad.imaging.operator.util.TLcdComponentColorLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;

/**
 * A color filter implementation that applies a {@link TLcdComponentColorLookupTable component color lookup table} on an pixel.
 */
public class ComponentColorLookupFilter implements ILcdColorFilter {

  private final TLcdComponentColorLookupTable componentLookupTable;

  /**
   * Creates a new component color lookup filter that corresponds to the given component lookup table.
   *
   * @param aLookupTable a component color lookup table
   */
  public ComponentColorLookupFilter(TLcdComponentColorLookupTable aLookupTable) {
    componentLookupTable = aLookupTable;
  }

  @Override
  public void apply(float[] aRGBAColorSFCT) {
    // Each color channel is looked up in its own table; alpha is never changed.
    aRGBAColorSFCT[0] = lookupComponent(aRGBAColorSFCT[0], componentLookupTable.getRedLookupTable());
    aRGBAColorSFCT[1] = lookupComponent(aRGBAColorSFCT[1], componentLookupTable.getGreenLookupTable());
    aRGBAColorSFCT[2] = lookupComponent(aRGBAColorSFCT[2], componentLookupTable.getBlueLookupTable());
  }

  private static float lookupComponent(float aComponent, TLcdLookupTable aLut) {
    // Maps the component to a fractional index into the table, for example 1.0 on a 256-entry
    // table gives 255.
    float ixf = LookupTables.clamp01(aComponent) * (aLut.getSize(0) - 1);
    int ix0 = (int) ixf;
    if (aLut.getInterpolation() == ELcdInterpolationType.NONE) {
      return LookupTables.readComponent(aLut, ix0, 0);
    } else {
      float wx1 = ixf - ix0, wx0 = 1 - wx1;
      // Clamped so the top entry needs no upper neighbour; its weight is 0 there.
      int ix1 = Math.min(ix0 + 1, aLut.getSize(0) - 1);
      float c0 = LookupTables.readComponent(aLut, ix0, 0);
      float c1 = LookupTables.readComponent(aLut, ix1, 0);
      return c0 * wx0 + c1 * wx1;
    }
  }

}
