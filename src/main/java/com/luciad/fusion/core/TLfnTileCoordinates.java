package com.luciad.fusion.core;

/**
 * Represents the position of a tile in a tile matrix. Tile coordinates are represented by the level
 * at which the tile is located, and the row and column of that tile at that level.
 */
public final class TLfnTileCoordinates {

  private final int level;
  private final long row;
  private final long column;
  /**
   * -1 marks 2D coordinates built by getInstance; get3DInstance stores the given sheet.
   */
  private final long sheet;

  private TLfnTileCoordinates(int aLevel, long aRow, long aColumn, long aSheet) {
    sheet = aSheet;
    // Valid levels are 0 through 255. Row, column and sheet are not range-checked.
    if (aLevel < 0 || aLevel >= 256) {
      throw new IllegalArgumentException("Level out of bounds: " + aLevel + " not in [0..256[");
    }
    level = aLevel;
    row = aRow;
    column = aColumn;
  }

  /**
   * Returns the tile's level.
   *
   * @return the tile's level.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Returns the tile's row.
   *
   * @return the tile's row.
   */
  public long getRow() {
    return row;
  }

  /**
   * Returns the tile's column.
   *
   * @return the tile's column.
   */
  public long getColumn() {
    return column;
  }

  /**
   * Returns the tile's sheet.
   *
   * @return the tile's sheet, or -1 if not applicable
   */
  public long getSheet() {
    return sheet;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }

    TLfnTileCoordinates that = (TLfnTileCoordinates) aObject;

    if (column != that.column) {
      return false;
    }
    if (level != that.level) {
      return false;
    }
    if (row != that.row) {
      return false;
    }
    if (sheet != that.sheet) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int hash = 17;
    hash = 37 * hash + level;
    hash = 37 * hash + (int) (row ^ (row >>> 32));
    hash = 37 * hash + (int) (column ^ (column >>> 32));
    // Skipping sheet when it is -1 limits 2D hashes to level, row and column. This stays
    // consistent with equals, which compares sheet.
    if (sheet != -1) {
      hash = 37 * hash + (int) (sheet ^ (sheet >>> 32));
    }
    return hash;
  }

  @Override
  public String toString() {
    if (sheet == -1) {
      return "L" + level + "; (" + row + ", " + column + ")";
    }
    else {
      // The 3D form lists column before row, matching get3DInstance's parameter order. For
      // example, column 5, row 2, sheet 0 prints "L3; (5, 2, 0)".
      return "L" + level + "; (" + column + ", " + row + ", " + sheet + ")";
    }
  }

  public static TLfnTileCoordinates getInstance(int aLevel, long aRow, long aColumn) {
    return new TLfnTileCoordinates(aLevel, aRow, aColumn, -1);
  }

  /**
   * Takes column before row, unlike getInstance.
   */
  public static TLfnTileCoordinates get3DInstance(int aLevel, long aColumn, long aRow, long aSheet) {
    return new TLfnTileCoordinates(aLevel, aRow, aColumn, aSheet);
  }
}
