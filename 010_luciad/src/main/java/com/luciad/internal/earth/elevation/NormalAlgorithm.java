package com.luciad.internal.earth.elevation;

import com.luciad.earth.tileset.Tile;
import com.luciad.shape.ILcdPoint;

/**
 * Tile transformer that copies a fixed range of values from each cell.
 */
public abstract class NormalAlgorithm implements TileTransformer {

  /**
   * Index of the first value copied; together with length it selects the slice offset to offset +
   * length - 1 of each cell.
   */
  private final int offset;
  private final int length;

  /**
   * Constructs a normal tile algorithm with the specified offset and length.
   * @param offset the first value.
   * @param length the length of the data.
   */
  protected NormalAlgorithm(int offset, int length) {
    this.offset = offset;
    this.length = length;
  }

  @Override
  public void transfer(ILcdPoint destBounds, float[] dest, ILcdPoint srcBounds, int level, ElevationGrid elevation) {
    // The same offset is passed as the grid position and as the index into dest, so values keep
    // their position.
    elevation.write(getOffset(), level, dest, getOffset(), getLength());
  }

  @Override
  public void copyValues(
      Tile srcTile,
      GridBase srcGrid,
      float[] srcData,
      Tile destTile,
      GridBase destGrid,
      float[] destData,
      StitchEdges stitch
      ) {
    // Only the slice offset to offset + length - 1 of destData changes. The tiles, grids and
    // stitch edges are not used.
    System.arraycopy(srcData, getOffset(), destData, getOffset(), getLength());
  }

  public int getOffset() {
    return offset;
  }

  public int getLength() {
    return length;
  }
}
