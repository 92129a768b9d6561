/*
 * Maps an RGBA color in place through a 3D color lookup table indexed by red, green and blue. The
 * components are clamped with clamp01 and scaled onto the table grid. With interpolation NONE the
 * nearest grid entry is read; otherwise the eight surrounding entries are blended trilinearly. The
 * table's alpha mode then decides how the input alpha combines with the result.
 */
package com.luciad.internal.imaging.operator.util;

import com.luciad.imaging.operator.util.TLcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;

public class LookupTableColorFilter implements ILcdColorFilter {

  private final TLcdColorLookupTable colorLookupTable;

  public LookupTableColorFilter(TLcdColorLookupTable aLookupTable) {
    colorLookupTable = aLookupTable;
  }

  @Override
  public void apply(float[] aRGBAColorSFCT) {
    float r = aRGBAColorSFCT[0];
    float g = aRGBAColorSFCT[1];
    float b = aRGBAColorSFCT[2];
    // Saved before the array is overwritten, because the alpha-mode step at the end needs the
    // original alpha.
    float alpha = aRGBAColorSFCT[3];

    TLcdLookupTable lookupTable = colorLookupTable.getLookupTable();

    float x = LookupTables.clamp01( r );
    float y = LookupTables.clamp01( g );
    float z = LookupTables.clamp01( b );

    // Scales onto the index range 0..size-1; for example, a size of 17 and a red of 0.5 give 8.0.
    float ixf = x * (lookupTable.getSize(0)-1);
    float iyf = y * (lookupTable.getSize(1)-1);
    float izf = z * (lookupTable.getSize(2)-1);

    // The truncated value is the lower grid index, and the fractional remainder becomes the
    // interpolation weight.
    int ix0 = (int) ixf;
    int iy0 = (int) iyf;
    int iz0 = (int) izf;

    // Without interpolation the nearest grid point is used, so values are rounded, not
    // truncated.
    if (lookupTable.getInterpolation() == ELcdInterpolationType.NONE) {
      // do the lookup
      for (int i = 0; i < 4; i++) {
        aRGBAColorSFCT[i] = LookupTables.readComponentAt(
            lookupTable, Math.round(ixf), Math.round(iyf), Math.round(izf), i);
      }
    } else {

      // calculate all weights and indices
      float wx1 = ixf - ix0;
      float wy1 = iyf - iy0;
      float wz1 = izf - iz0;

      float wx0 = 1 - wx1;
      float wy0 = 1 - wy1;
      float wz0 = 1 - wz1;

      // Capped so that a component at the top of the grid, where ix0 is size-1, never reads past
      // the last entry; its weight wx1 is then 0.
      int ix1 = Math.min(ix0+1, lookupTable.getSize(0)-1);
      int iy1 = Math.min(iy0+1, lookupTable.getSize(1)-1);
      int iz1 = Math.min(iz0+1, lookupTable.getSize(2)-1);


      // interpolate
      for (int i = 0; i < 4; i++) {
        aRGBAColorSFCT[i] =
            LookupTables.readComponentAt(lookupTable, ix0, iy0, iz0, i) * wx0*wy0*wz0 +
                LookupTables.readComponentAt(lookupTable, ix1, iy0, iz0, i) * wx1*wy0*wz0 +
                LookupTables.readComponentAt(lookupTable, ix0, iy1, iz0, i) * wx0*wy1*wz0 +
                LookupTables.readComponentAt(lookupTable, ix1, iy1, iz0, i) * wx1*wy1*wz0 +
                LookupTables.readComponentAt(lookupTable, ix0, iy0, iz1, i) * wx0*wy0*wz1 +
                LookupTables.readComponentAt(lookupTable, ix1, iy0, iz1, i) * wx1*wy0*wz1 +
                LookupTables.readComponentAt(lookupTable, ix0, iy1, iz1, i) * wx0*wy1*wz1 +
                LookupTables.readComponentAt(lookupTable, ix1, iy1, iz1, i) * wx1*wy1*wz1;
      }
    }

    // For any mode not listed here, the alpha read from the table stays as is.
    switch(colorLookupTable.getAlphaMode()) {
      case KEEP:
        aRGBAColorSFCT[3] = alpha;
        break;
      case MULTIPLY:
        aRGBAColorSFCT[3] *= alpha;
        break;
    }
  }
}
