/*
 * Converts raster matrix values to shorts only in nearest-neighbour fill mode; any other mode, or
 * a value count other than one, throws IllegalArgumentException.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.TLcdCoverageFillMode;

class ShortValueMapper implements ILcdMatrixRasterValueMapper {
  public short mapMatrixValues( double[] aValues, double[] aUnTransformedValue, TLcdCoverageFillMode aFillMode ) {
    if ( TLcdCoverageFillMode.NEAREST_NEIGHBOR.equals( aFillMode ) ) {
      if ( aValues.length != 1 ) {
        throw new IllegalArgumentException( "Only one matrix value expected in nearest neighbor mode." );
      }
      // Rounds up and caps at Short.MAX_VALUE: 12.2 gives 13, and 40000.0 gives 32767.
      return (short) Math.min( Math.ceil( aValues[ 0 ] ), Short.MAX_VALUE );
    }
    else {
      throw new IllegalArgumentException( "Unknown fill mode." );
    }
  }

  public short mergeValues( short aCurrentValue, double aNewValue, TLcdCoverageFillMode aFillMode ) {
    // Ignores the current value and truncates the new one toward zero, so 7.9 becomes 7.
    return (short) aNewValue;
  }

  public short getDefaultValue() {
    // This is -32767, one above Short.MIN_VALUE.
    return (short) ( -Short.MAX_VALUE );
  }

}
