/*
 * Describes one raster tile through fixed fields, with a raster that can be attached later through
 * setRaster. Identity is the TileKey alone: equals and hashCode ignore bounds, sizes and indices,
 * so instances with the same key are interchangeable as map keys. The four index arrays are kept
 * as passed in and read with a negated slot number.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.earth.math.Bounds;

/**
 * Describes a raster tile: its key, bounds and sizes.
 */
@SuppressWarnings({"RedundantIfStatement"})
class TileData {

  private final TileKey _key;
  private final boolean _isRasterTileAvailable;

  private final Bounds _tileBounds;
  private final int _tileWidth;
  private final int _tileHeight;
  private final int[] _indexX;
  private final int[] _indexY;
  private final int[] _indexZ;
  private final int[] _indexW;

  // The only mutable field; null until setRaster is called.
  private ILcdRaster raster;

  private final boolean _idealSize;
  private final int _nonIdealTileWidth;
  private final int _nonIdealTileHeight;


  // Array arguments are kept by reference, not copied, so later changes to them show through the
  // index getters.
  TileData(TileKey key, boolean isRasterTileAvailable, Bounds tileBounds, int tileWidth, int tileHeight,
           int[] indexX, int[] indexY, int[] indexZ, int[] indexW,
           boolean nonIdealSize,
           int nonIdealTileWidth, int nonIdealTileHeight) {
    _key = key;
    _isRasterTileAvailable = isRasterTileAvailable;
    _tileBounds = tileBounds;
    _tileWidth = tileWidth;
    _tileHeight = tileHeight;
    _indexX = indexX;
    _indexY = indexY;
    _indexZ = indexZ;
    _indexW = indexW;
    _idealSize = nonIdealSize;
    _nonIdealTileWidth = nonIdealTileWidth;
    _nonIdealTileHeight = nonIdealTileHeight;
  }

  public TileKey getKey() {
    return _key;
  }

  public void setRaster(ILcdRaster raster) {
    this.raster = raster;
  }

  public ILcdRaster getRaster() {
    return raster;
  }

  public boolean isRasterAvailable() {
    return _isRasterTileAvailable;
  }

  public Bounds getTileBounds() {
    return _tileBounds;
  }

  public int getTileWidth() {
    return _tileWidth;
  }

  public int getTileHeight() {
    return _tileHeight;
  }

  public boolean isIdealSize() {
    return _idealSize;
  }

  public int getNonIdealTileWidth() {
    return _nonIdealTileWidth;
  }

  public int getNonIdealTileHeight() {
    return _nonIdealTileHeight;
  }

  // Reads the array at -slot, so slot must be zero or negative: slot 0 reads element 0, slot -2
  // reads element 2, and a positive slot throws ArrayIndexOutOfBoundsException.
  public int getIndexX(int slot) {
    return _indexX[-slot];
  }

  public int getIndexY(int slot) {
    return _indexY[-slot];
  }

  public int getIndexZ(int slot) {
    return _indexZ[-slot];
  }

  public int getIndexW(int slot) {
    return _indexW[-slot];
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof TileData)) return false;
    TileData otherTile = (TileData) obj;
    // Only the key is compared, matching hashCode.
    if (!_key.equals(otherTile._key)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return _key.hashCode();
  }

  @Override
  public String toString() {
    // The index arrays and the ideal-size flag are left out of the text.
    return "Tile{" +
           "Key=" + _key +
           ", RasterTileAvailable=" + _isRasterTileAvailable +
           ", Bounds=" + _tileBounds +
           ", TileWidth=" + _tileWidth +
           ", TileHeight=" + _tileHeight +
           ", NonIdealTileWidth=" + _nonIdealTileWidth +
           ", NonIdealTileHeight=" + _nonIdealTileHeight + "}";
  }
}
