package com.luciad.internal.ogc.wmts.client;

/**
 * Class containing information about a tile.
 */
public final class TileCoordinate {
  private final int level;
  private final long row;
  private final long column;
  private final int tileI;
  private final int tileJ;

  public TileCoordinate(final int level, final long row, final long column, final int tileI, final int tileJ) {
    this.level = level;
    this.row = row;
    this.column = column;
    this.tileI = tileI;
    this.tileJ = tileJ;
  }

  /**
   * Gets the level of the tile.
   *
   * @return The level of the tile.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Gets the row of the tile.
   *
   * @return The row of the tile.
   */
  public long getRow() {
    return row;
  }

  /**
   * Gets the column of the tile.
   *
   * @return The column of the tile.
   */
  public long getColumn() {
    return column;
  }

  /**
   * Gets the I coordinate within the tile.
   *
   * @return The I coordinate within the tile.
   */
  public int getTileI() {
    return tileI;
  }

  /**
   * Gets the J coordinate within the tile.
   *
   * @return The J coordinate within the tile.
   */
  public int getTileJ() {
    return tileJ;
  }

  public String toString() {
    return "TLcdWMTSGetFeatureInfoTileContext{" +
           "fLevel=" + level +
           ", fRow=" + row +
           ", fColumn=" + column +
           ", fI=" + tileI +
           ", fJ=" + tileJ +
           '}';
  }
}
