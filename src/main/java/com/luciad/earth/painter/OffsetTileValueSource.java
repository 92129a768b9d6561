/*
 * Exposes a width by height window of another value source, whose cell (0, 0) is cell (offset_x,
 * offset_y) of the wrapped source.
 */
package com.luciad.earth.painter;

class OffsetTileValueSource implements TileValueSource {

  private final TileValueSource source;
  private final int width;
  private final int height;
  private final int offset_x;
  private final int offset_y;

  public OffsetTileValueSource(final int aTileOffsetX, final int aTileOffsetY, final int aBlockSizeX, final int aBlockSizeY, final TileValueSource aTileValueSource) {
    offset_x = aTileOffsetX;
    offset_y = aTileOffsetY;
    width = aBlockSizeX;
    height = aBlockSizeY;
    source = aTileValueSource;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public double valueAt(int aX, int aY, int aParameter) {
    // Only shifts the coordinates; the window size is not checked against the wrapped source.
    return source.valueAt(offset_x + aX, offset_y + aY, aParameter);
  }

  @Override
  public int getParameterCount() {
    return source.getParameterCount();
  }
}
