/*
 * Converts one raster matrix value to a short for nearest neighbour coverage fill, rounding up and
 * capping it, and supplies a fixed default value; any other fill mode, and all merging, is
 * rejected with exceptions.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.TLcdCoverageFillMode;

class FixedHeightValueMapper implements ILcdMatrixRasterValueMapper {

  /**
   * Same mapping as the nearest neighbour mapper: ceil, then cap at Short.MAX_VALUE, so 5.01 maps
   * to 6.
   */
  public short mapMatrixValues(double[] aValues, double[] aUnused, TLcdCoverageFillMode aFillMode) {
    if (TLcdCoverageFillMode.NEAREST_NEIGHBOR.equals(aFillMode)) {
      // Nearest neighbour mode must supply exactly one value; an empty or longer array throws.
      if (aValues.length != 1) {
        throw new IllegalArgumentException("Only one matrix value expected in nearest neighbor mode.");
      }
      double r = Math.ceil(aValues[0]);
      // The cap keeps values above 32767 from wrapping when cast to short.
      return (short) Math.min(r, Short.MAX_VALUE);
    } else {
      // Any other fill mode, including null, ends here.
      throw new IllegalArgumentException("Unknown fill mode.");
    }
  }

  /**
   * Every call throws, so callers must not request merging.
   */
  public short mergeValues(short aRawValue, double aUnused, TLcdCoverageFillMode aFillMode) {
    throw new UnsupportedOperationException("Operation is not supported.");
  }

  public short getDefaultValue() {
    // Returns -32767, one above Short.MIN_VALUE.
    return Short.MIN_VALUE + 1;
  }

}
