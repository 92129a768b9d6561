/*
 * Maps line-of-sight matrix values to raster shorts, for nearest-neighbor fill only. The single
 * input value is rounded up and capped at Short.MAX_VALUE.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.TLcdCoverageFillMode;

class NearestNeighborValueMapper implements ILcdMatrixRasterValueMapper {

  public short mapMatrixValues(double[] aValues, double[] aUnusedValues, TLcdCoverageFillMode aFillMode) {
    if (TLcdCoverageFillMode.NEAREST_NEIGHBOR.equals(aFillMode)) {
      if (aValues.length != 1) {
        throw new IllegalArgumentException("Only one matrix value expected in nearest neighbor mode.");
      }
      // For example, 2.3 becomes 3 and 40000.0 becomes 32767.
      double r = Math.ceil(aValues[0]);
      return (short) Math.min(r, Short.MAX_VALUE);
    } else {
      throw new IllegalArgumentException("Unknown fill mode.");
    }
  }

  public short mergeValues(short aRawValue, double aUnused, TLcdCoverageFillMode aFillMode) {
    // Merging is not supported, so every call throws.
    throw new UnsupportedOperationException("Operation is not supported.");
  }

  public short getDefaultValue() {
    // This is -32767, one above Short.MIN_VALUE.
    return Short.MIN_VALUE + 1;
  }

}
