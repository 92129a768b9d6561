/*
 * Adapts a ParameterGrid to the TileValueSource interface without copying its values.
 */
package com.luciad.earth.painter;

import com.luciad.earth.tile.data.ParameterGrid;

class ParameterTileValueSource implements TileValueSource {

  private final ParameterGrid tileData;

  public ParameterTileValueSource(ParameterGrid aParameterGrid) {
    tileData = aParameterGrid;
  }

  @Override
  public int getWidth() {
    return tileData.getWidth();
  }

  @Override
  public int getHeight() {
    return tileData.getHeight();
  }

  @Override
  public double valueAt(int aX, int aY, int aParameter) {
    // ParameterGrid takes the parameter first, so the arguments are reordered.
    return tileData.valueAt(aParameter, aX, aY);
  }

  @Override
  public int getParameterCount() {
    return tileData.getParameterCount();
  }
}
