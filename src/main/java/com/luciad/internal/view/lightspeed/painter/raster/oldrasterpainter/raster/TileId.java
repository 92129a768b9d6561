/*
 * Tile key whose equality and hash cover the level, the texture level and both intervals, with the
 * hash fixed at construction. The static merge helpers build a new key from two IDs, keeping the
 * first ID's levels and combining the intervals per axis with IntervalIndex.middle, with
 * wrappedMiddle for columns, or leaving an axis as in the first ID.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

/**
 * An identifier for tiles, made of a level, a texture level and a column and row {@link IntervalIndex}.
 */
class TileId {

  private final int level;
  private final int textureLevel;

  private final IntervalIndex columnInterval;
  private final IntervalIndex rowInterval;

  /**
   * Precomputed because all fields are final, so hashCode and the early mismatch check in equals
   * cost nothing extra per call.
   */
  private final int hash;

  public TileId(int aLevel, int aTextureLevel, IntervalIndex aColumnIntervalIndex, IntervalIndex aRowIntervalIndex) {
    level = aLevel;
    textureLevel = aTextureLevel;
    columnInterval = aColumnIntervalIndex;
    rowInterval = aRowIntervalIndex;
    hash = computeHash();
  }

  public final IntervalIndex getColumnInterval() {
    return columnInterval;
  }

  public final IntervalIndex getRowInterval() {
    return rowInterval;
  }

  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TileId)) return false;

    TileId that = (TileId) o;

    // Differing cached hashes prove inequality, so most mismatches are rejected before the
    // intervals are compared.
    if (hash != that.hash) return false;
    if (level != that.level) return false;
    if (textureLevel != that.textureLevel) return false;
    if (!columnInterval.equals(that.columnInterval)) return false;
    if (!rowInterval.equals(that.rowInterval)) return false;

    return true;
  }

  public final int hashCode() {
    return hash;
  }

  public String toString() {
    return "{" + level + ", " + textureLevel + ", " + columnInterval + ", " + rowInterval + '}';
  }

  /**
   * The level and texture level of aID1 are not consulted.
   */
  static TileId merge(TileId aID0, TileId aID1) {
    return new TileId(
            aID0.level,
            aID0.textureLevel,
            IntervalIndex.middle(aID0.columnInterval, aID1.columnInterval),
            IntervalIndex.middle(aID0.rowInterval, aID1.rowInterval)
    );
  }

  static TileId mergeAltColumnMergeRow(TileId aID0, TileId aID1) {
    return new TileId(
            aID0.level,
            aID0.textureLevel,
            IntervalIndex.wrappedMiddle(aID0.columnInterval, aID1.columnInterval),
            IntervalIndex.middle(aID0.rowInterval, aID1.rowInterval)
    );
  }

  static TileId mergeColumn(TileId aID0, TileId aID1) {
    return new TileId(
            aID0.level,
            aID0.textureLevel,
            IntervalIndex.middle(aID0.columnInterval, aID1.columnInterval),
            aID0.rowInterval
    );
  }

  static TileId mergeAltColumn(TileId aID0, TileId aID1) {
    return new TileId(
            aID0.level,
            aID0.textureLevel,
            IntervalIndex.wrappedMiddle(aID0.columnInterval, aID1.columnInterval),
            aID0.rowInterval
    );
  }

  static TileId mergeRow(TileId aID0, TileId aID1) {
    return new TileId(
            aID0.level,
            aID0.textureLevel,
            aID0.columnInterval,
            IntervalIndex.middle(aID0.rowInterval, aID1.rowInterval)
    );
  }

  private int computeHash() {
    // Example: level 2 and texture level 3 give 65 before the interval hashes are folded in, and a
    // null interval contributes 0.
    int result = 31 * level + textureLevel;
    result = 31 * result + (columnInterval != null ? columnInterval.hashCode() : 0);
    result = 31 * result + (rowInterval != null ? rowInterval.hashCode() : 0);
    return result;
  }
}
