/*
 * Immutable tile address whose level must lie in 0 to 255, with depth -1 marking a 2D index.
 * Instances come only from create2D and create3D. equals compares all four fields. hashCode mixes
 * in depth only when it is not -1.
 */
package com.luciad.fusion.tiling;

/**
 * Index of a tile: a level, a column, a row and a depth, which is -1 for a 2D index.
 */
public final class TileIndex {

  private final int level;
  private final long column;
  private final long row;
  private final long depth;

  private TileIndex(int level,
                    long column,
                    long row,
                    long depth) {

    this.depth = depth;
    // Example: level 256 or -1 throws IllegalArgumentException, level 255 is accepted.
    if (level < 0 || level >= 256) {
      throw new IllegalArgumentException("Level out of bounds: " + level + " not in [0..256[");
    }
    this.level = level;
    this.column = column;
    this.row = row;
  }

  public int getLevel() {
    return level;
  }

  public long getColumn() {
    return column;
  }

  public long getRow() {
    return row;
  }

  public long getDepth() {
    return depth;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final TileIndex that = (TileIndex) o;

    if (row != that.row) return false;
    if (level != that.level) return false;
    if (column != that.column) return false;
    if (depth != that.depth) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int hash = 17;
    hash = 37 * hash + level;
    // Folds each 64-bit value into an int by XOR of its high and low halves.
    hash = 37 * hash + (int) (column ^ (column >>> 32));
    hash = 37 * hash + (int) (row ^ (row >>> 32));
    if (depth != -1) {
      hash = 37 * hash + (int) (depth ^ (depth >>> 32));
    }
    return hash;
  }

  @Override
  public String toString() {
    if (depth == -1) {
      return "L" + level + "; (" + column + ", " + row + ")";
    } else {
      // 3D text lists row before column, unlike the 2D form.
      return "L" + level + "; (" + row + ", " + column + ", " + depth + ")";
    }
  }

  public static TileIndex create2D(int level, long column, long row) {
    // Depth -1 marks the index as 2D for hashCode and toString.
    return new TileIndex(level, column, row, -1);
  }

  public static TileIndex create3D(int level, long row, long column, long depth) {
    // Takes row before column but passes them to the constructor swapped. Example: create3D(2, 5,
    // 7, 0) stores row 5, column 7 and prints "L2; (5, 7, 0)".
    return new TileIndex(level, column, row, depth);
  }
}
