/*
 * Maps a value to an integer index by adding the absolute level-interval minimum, and maps back by
 * subtracting it. With a minimum of -90, value -45.5 becomes index 44, and index 44 maps back to
 * -46.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry.shading;

import com.luciad.format.raster.p;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.iso19103.h;

class ShiftedColorMapper implements p {

  final TLcdColorMap colorMap;

  ShiftedColorMapper(TLcdColorMap colorMap) {
    this.colorMap = colorMap;
  }

  public int cz(double amp) {
    return (int) (amp + Math.abs(colorMap.getLevelInterval().getMin()));
  }

  public double mH(int i) {
    return i - Math.abs(colorMap.getLevelInterval().getMin());
  }

  @Override
  public h getUnit() {
    return null;
  }
}
