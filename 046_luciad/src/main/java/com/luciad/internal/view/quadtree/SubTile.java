/*
 * Describes one sub-tile of a tile record, fixed by texture level and sub-tile X/Y. It also
 * carries placement data that is set later: bounds, distance, pixel rectangle, texture resolution
 * and texture bounds. equals and hashCode use only the four fixed fields, so changing placement
 * data leaves a sub-tile's place in hash-based collections intact.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.internal.earth.geometry.DoubleBounds;
import com.luciad.internal.view.layer.style.MosaicTileKey;

class SubTile {
  /**
   * Shared constant built from 0, 0, 1, 1 with the same false flag that setTextureBoundsCoords
   * passes.
   */
  static final DoubleBounds UNIT_BOUNDS = new DoubleBounds(0, 0, 1, 1, false);
  private final TileRecord tile;
  private final int textureLevel;
  private final int subTileX;
  private final int subTileY;

  private DoubleBounds bounds;
  private double distance;
  private int pixelX;
  private int pixelY;
  private int pixelWidth;
  private int pixelHeight;
  private int textureWidth;
  private int textureHeight;
  private DoubleBounds textureBounds;

  SubTile(TileRecord aTile, int aTextureLevel, int aSubTileX, int aSubTileY) {
    this.tile = aTile;
    this.textureLevel = aTextureLevel;
    this.subTileX = aSubTileX;
    this.subTileY = aSubTileY;
  }

  public TileRecord getTile() {
    return tile;
  }

  public MosaicTileKey getRootTile() {
    return tile.getTileKey();
  }

  public int getTextureLevel() {
    return textureLevel;
  }

  public int getSubTileX() {
    return subTileX;
  }

  public int getSubTileY() {
    return subTileY;
  }

  public void setPixelRect(int aPixelX, int aPixelY, int aPixelWidth, int aPixelHeight) {
    this.pixelX = aPixelX;
    this.pixelY = aPixelY;
    this.pixelWidth = aPixelWidth;
    this.pixelHeight = aPixelHeight;
    //validate
    if (pixelX < 0 || pixelY < 0 || pixelWidth <= 0 || pixelHeight <= 0) {
      throw new IllegalArgumentException("Invalid sub tile pixel rectangle:" + this);
    }
  }

  public void setTextureResolution(int aWidth, int aHeight) {
    this.textureWidth = aWidth;
    this.textureHeight = aHeight;
    //validate
    if (textureWidth <= 0 || textureHeight <= 0) {
      throw new IllegalArgumentException("Invalid sub tile texture resolution:" + this);
    }
  }

  public void setTextureBoundsCoords(double aCoord1, double aCoord2, double aCoord3, double aCoord4) {
    // The four coordinates go to DoubleBounds unchanged and in the given order, so callers must
    // supply them in the order that DoubleBounds expects.
    setTextureBounds(new DoubleBounds(aCoord1, aCoord2, aCoord3, aCoord4, false));
  }

  public void setTextureBounds(DoubleBounds aTextureBounds) {
    this.textureBounds = aTextureBounds;
  }

  public DoubleBounds getTextureBounds() {
    return textureBounds;
  }

  public int getPixelX() {
    return pixelX;
  }

  public int getPixelY() {
    return pixelY;
  }

  public int getPixelWidth() {
    return pixelWidth;
  }

  public int getPixelHeight() {
    return pixelHeight;
  }

  public int getTextureWidth() {
    return textureWidth;
  }

  public int getTextureHeight() {
    return textureHeight;
  }

  public void setBounds(DoubleBounds aBounds) {
    this.bounds = aBounds;
  }

  public void setDistance(double aDistance) {
    this.distance = aDistance;
  }

  public DoubleBounds getBounds() {
    return bounds;
  }

  public double getDistance() {
    return distance;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SubTile)) {
      return false;
    }

    SubTile subTile = (SubTile) o;

    // tile is dereferenced directly here and in hashCode, so it must not be null.
    if (!tile.equals(subTile.tile)) {
      return false;
    }
    if (textureLevel != subTile.textureLevel) {
      return false;
    }
    if (subTileX != subTile.subTileX) {
      return false;
    }
    if (subTileY != subTile.subTileY) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same fields as equals with multiplier 31, e.g. tile hash 1, level 2, X 0 and Y
    // 3 give ((1*31+2)*31+0)*31+3 = 31716.
    int result = tile.hashCode();
    result = 31 * result + textureLevel;
    result = 31 * result + subTileX;
    result = 31 * result + subTileY;
    return result;
  }

  @Override
  public String toString() {
    return "SubTile{" +
           "Tile=" + tile +
           ", TextureLevel=" + textureLevel +
           ", SubTile=" + subTileX + "," + subTileY +
           ", Bounds=" + bounds +
           ", Distance=" + distance +
           ", PixelRect=(" + pixelX + "," + pixelY + "), " + pixelWidth + "x" + pixelHeight +
           ", TextureSize=" + textureWidth + "x" + textureHeight +
           ", TextureBounds=" + textureBounds +
           '}';
  }
}
