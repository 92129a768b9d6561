package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import java.util.List;

class ConstantColor implements ColorSource {

  final PntsReader data;
  final List values;
  final int index;

  /**
   * Creates a color source for a single constant value. All points will have the same color.
   *
   * @param data the data
   * @param values the values
   * @param index the index in the values
   */
  ConstantColor(PntsReader data, List values, int index) {
    this.data = data;
    this.values = values;
    this.index = index;
  }

  @Override
  public short getColor(int position) {
    // The position is ignored, so every point gets the same entry of values; the entry must be a
    // Number, and shortValue truncates it.
    return ((Number) values.get(index)).shortValue();
  }
}
