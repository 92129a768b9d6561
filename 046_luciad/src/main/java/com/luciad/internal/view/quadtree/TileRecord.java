/*
 * Describes one quadtree tile: its key, whether it is available, its bounds, its tile set info and
 * tile size, plus per-level arrays of cell sizes, origins and offsets. The per-level getters take
 * a level of zero or below and use its negation as the array index. Only the tile format can
 * change after construction, and equality and hashing rely on the key alone.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.data.TileFormat;
import com.luciad.data.TileSetInfo;
import com.luciad.internal.earth.common.TileBounds;
import com.luciad.internal.view.layer.style.MosaicTileKey;

class TileRecord {

  private final MosaicTileKey key;
  private final boolean available;
  private final TileBounds bounds;
  private final TileSetInfo kind;
  private final int[] cellsX, cellsY;
  private final int tileWidth, tileHeight;
  private final int[] originsX, originsY;
  private final double[] offsetsX, offsetsY;
  /**
   * The only mutable field, set after construction through setFormat and null until then.
   */
  private TileFormat format;

  TileRecord(MosaicTileKey key,
             boolean available,
             TileBounds bounds,
             TileSetInfo kind,
             int[] cellsX,
             int[] cellsY,
             int[] originsX,
             int[] originsY,
             double[] offsetsX,
             double[] offsetsY,
             int tileWidth,
             int tileHeight) {
    this.key = key;
    this.available = available;
    this.bounds = bounds;
    this.kind = kind;
    // The arrays are kept by reference, not copied.
    this.cellsX = cellsX;
    this.cellsY = cellsY;
    this.originsX = originsX;
    this.originsY = originsY;
    this.offsetsX = offsetsX;
    this.offsetsY = offsetsY;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
  }

  public MosaicTileKey getTileKey() {
    return this.key;
  }

  public void setFormat(TileFormat aFormat) {
    format = aFormat;
  }

  public TileFormat getFormat() {
    return format;
  }

  public boolean isAvailable() {
    return available;
  }

  public TileBounds getBounds() {
    return bounds;
  }

  public TileSetInfo getKind() {
    return kind;
  }

  /**
   * Level 0 reads index 0 and level -2 reads index 2; a positive level yields a negative index and
   * throws ArrayIndexOutOfBoundsException, as do the other per-level getters.
   */
  public int getCellX(int lod) {
    return cellsX[-lod];
  }

  public int getCellY(int lod) {
    return cellsY[-lod];
  }

  public int getTileWidth() {
    return tileWidth;
  }

  public int getTileHeight() {
    return tileHeight;
  }

  public int getOriginX(int lod) {
    return originsX[-lod];
  }

  public int getOriginY(int lod) {
    return originsY[-lod];
  }

  public double getOffsetX(int lod) {
    return offsetsX[-lod];
  }

  public double getOffsetY(int lod) {
    return offsetsY[-lod];
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TileRecord)) return false;

    TileRecord tileRecord = (TileRecord) o;

    // Two records with the same key are equal even when availability, bounds, arrays or format
    // differ.
    if (!key.equals(tileRecord.key)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    // The cell size shown is the one stored for level 0.
    return "Tile{" +
           "Key=" + key +
           ", Available=" + available +
           ", Bounds=" + bounds +
           ", CellSize=" + cellsX[0] + 'x' + cellsY[0] +
           ", TileSize=" + tileWidth + 'x' + tileHeight +
           '}';
  }
}
