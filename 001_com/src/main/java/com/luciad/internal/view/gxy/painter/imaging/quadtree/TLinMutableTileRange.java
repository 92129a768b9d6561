/*
 * Holds a rectangular block of tiles at one level: the level, the column and row of its first
 * tile, and its size in tiles. All of these can be read through getters and changed in place
 * through setLevel and set. Because clone copies only primitive fields, a clone is fully
 * independent of its source. equals and hashCode cover the level, origin and size, so a range's
 * hash changes whenever it is mutated.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

/**
 * Class for tile ranges that can be mutated during execution.
 *
 * This is a mutable and cloneable tile range.
 */
public class TLinMutableTileRange implements Cloneable {
  private int level;
  private long fTileX;
  private long fTileY;
  private long width;
  private long height;

  public TLinMutableTileRange() {
  }

  public TLinMutableTileRange(int aLevel, long aTileX, long aTileY, long aWidth, long aHeight) {
    this.level = aLevel;
    this.fTileX = aTileX;
    this.fTileY = aTileY;
    this.width = aWidth;
    this.height = aHeight;
  }

  public void setLevel(int aLevel) {
    this.level = aLevel;
  }

  /**
   * Replaces origin and size together; the level is left as is and only setLevel changes it.
   */
  public void set(long aTileX, long aTileY, long aWidth, long aHeight) {
    this.fTileX = aTileX;
    this.fTileY = aTileY;
    this.width = aWidth;
    this.height = aHeight;
  }

  public long getTileX() {
    return fTileX;
  }

  public long getTileY() {
    return fTileY;
  }

  public long getWidth() {
    return width;
  }

  public long getHeight() {
    return height;
  }

  /**
   * Returns a new object with the same state.
   *
   * @return A new object with the same state.
   */
  @Override
  public TLinMutableTileRange clone() {
    try {
      // Every field is primitive, so the field-by-field copy made by Object.clone shares nothing
      // with the original.
      return (TLinMutableTileRange) super.clone();
    } catch (CloneNotSupportedException e) {
      // Shouldn't happen
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLinMutableTileRange that = (TLinMutableTileRange) o;

    if (level != that.level) {
      return false;
    }
    if (fTileX != that.fTileX) {
      return false;
    }
    if (fTileY != that.fTileY) {
      return false;
    }
    if (width != that.width) {
      return false;
    }
    if (height != that.height) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = level;
    // Each long is folded to 32 bits by XORing its high and low halves, as Long.hashCode does; for
    // example a tile X of 2^32 + 5 folds to 1 ^ 5 = 4.
    result = 31 * result + (int) (fTileX ^ (fTileX >>> 32));
    result = 31 * result + (int) (fTileY ^ (fTileY >>> 32));
    result = 31 * result + (int) (width ^ (width >>> 32));
    result = 31 * result + (int) (height ^ (height >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "TileRange{" +
           "Level=" + level +
           ", TileX=" + fTileX +
           ", TileY=" + fTileY +
           ", Width=" + width +
           ", Height=" + height +
           '}';
  }

  private long minTileX = Long.MAX_VALUE;
  private long minTileY = Long.MAX_VALUE;

}
