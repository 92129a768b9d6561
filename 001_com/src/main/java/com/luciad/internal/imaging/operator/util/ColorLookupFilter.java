package com.luciad.internal.imaging.operator.util;

import com.luciad.imaging.operator.util.TLcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;

/**
 * A color filter implementation that applies a {@link TLcdColorLookupTable color lookup table} on an pixel.
 */
public class ColorLookupFilter implements ILcdColorFilter {

  private final TLcdColorLookupTable lookupTable;

  /**
   * Creates a new color lookup filter that corresponds to the given lookup table.
   *
   * @param aLookupTable a color lookup table
   */
  public ColorLookupFilter(TLcdColorLookupTable aLookupTable) {
    lookupTable = aLookupTable;
  }

  @Override
  public void apply(float[] aRGBAColorSFCT) {
    float r = aRGBAColorSFCT[0];
    float g = aRGBAColorSFCT[1];
    float b = aRGBAColorSFCT[2];
    float alpha = aRGBAColorSFCT[3];

    TLcdLookupTable lut = lookupTable.getLookupTable();
    // The component is mapped into the unit range and then to a fractional grid index; for example
    // 0.5 on a 17-entry axis gives 8.0.
    float ixf = LookupTableUtil.toUnitRange(r) * (lut.getSize(0) - 1);
    float iyf = LookupTableUtil.toUnitRange(g) * (lut.getSize(1) - 1);
    float izf = LookupTableUtil.toUnitRange(b) * (lut.getSize(2) - 1);
    // Truncation floors non-negative indices, which gives the lower corner of the interpolation
    // cell; without interpolation the nearest entry is taken by rounding.
    int ix0 = (int) ixf;
    int iy0 = (int) iyf;
    int iz0 = (int) izf;

    if (lut.getInterpolation() == ELcdInterpolationType.NONE) {
      for (int i = 0; i < 4; ++i) {
        aRGBAColorSFCT[i] = LookupTableUtil.lookup3D(lut, Math.round(ixf), Math.round(iyf), Math.round(izf), i);
      }
    } else {
      // Trilinear weights; each axis pair sums to 1, so the eight corner weights sum to 1.
      float wx1 = ixf - ix0, wx0 = 1 - wx1;
      float wy1 = iyf - iy0, wy0 = 1 - wy1;
      float wz1 = izf - iz0, wz0 = 1 - wz1;
      // At the upper edge of the table the upper neighbour is clamped to the last entry, and its
      // weight there is 0.
      int ix1 = Math.min(ix0 + 1, lut.getSize(0) - 1);
      int iy1 = Math.min(iy0 + 1, lut.getSize(1) - 1);
      int iz1 = Math.min(iz0 + 1, lut.getSize(2) - 1);

      for (int i = 0; i < 4; ++i) {
        aRGBAColorSFCT[i] = LookupTableUtil.lookup3D(lut, ix0, iy0, iz0, i) * wx0 * wy0 * wz0 +
                            LookupTableUtil.lookup3D(lut, ix1, iy0, iz0, i) * wx1 * wy0 * wz0 +
                            LookupTableUtil.lookup3D(lut, ix0, iy1, iz0, i) * wx0 * wy1 * wz0 +
                            LookupTableUtil.lookup3D(lut, ix1, iy1, iz0, i) * wx1 * wy1 * wz0 +
                            LookupTableUtil.lookup3D(lut, ix0, iy0, iz1, i) * wx0 * wy0 * wz1 +
                            LookupTableUtil.lookup3D(lut, ix1, iy0, iz1, i) * wx1 * wy0 * wz1 +
                            LookupTableUtil.lookup3D(lut, ix0, iy1, iz1, i) * wx0 * wy1 * wz1 +
                            LookupTableUtil.lookup3D(lut, ix1, iy1, iz1, i) * wx1 * wy1 * wz1;
      }
    }

    // The alpha from the table is replaced by the input alpha or multiplied with it; other modes
    // keep the table value.
    switch (lookupTable.getAlphaMode()) {
    case KEEP:
      aRGBAColorSFCT[3] = alpha;
      break;
    case MULTIPLY:
      aRGBAColorSFCT[3] *= alpha;
      break;
    default:
    }
  }
}
