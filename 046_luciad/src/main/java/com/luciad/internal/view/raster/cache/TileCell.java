/*
 * Holds one sub-tile of a TileData at a given texture level, together with its layout for
 * painting: world bounds, a distance used for ordering, a pixel rectangle with texture size, and
 * texture bounds. Identity is the tile, level and sub-tile indices only, so the layout fields can
 * change after the cell is placed in a hash set or map.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.earth.geometry.RectBounds;

/**
 * Private class representing a tile within a mosaic.
 * Used to provide layout rendering properties per painting tile.
 */
class TileCell {
  /**
   * Shared default for textureBounds, with origin 0,0 and size 1 by 1.
   */
  private static final RectBounds UNIT_BOUNDS = new RectBounds(0, 0, 1, 1, false);

  private final TileData tile;
  private final int textureLevel;
  private final int subTileX;
  private final int subTileY;

  private RectBounds bounds;
  private double distance;
  private int pixelX;
  private int pixelY;
  private int pixelW;
  private int pixelH;
  private int textureW;
  private int textureH;
  /**
   * Stays the shared unit bounds until setTextureBounds replaces it with a new instance.
   */
  private RectBounds textureBounds = UNIT_BOUNDS;

  TileCell(TileData tile, int aTextureLevel, int aSubTileX, int aSubTileY) {
    this.tile = tile;
    this.textureLevel = aTextureLevel;
    this.subTileX = aSubTileX;
    this.subTileY = aSubTileY;
  }

  public TileData getTile() {
    return tile;
  }

  public TileKey getTileKey() {
    return tile.getKey();
  }

  public int getTextureLevel() {
    return this.textureLevel;
  }

  public int getSubTileX() {
    return this.subTileX;
  }

  public int getSubTileY() {
    return this.subTileY;
  }

  /**
   * Fields are assigned before validation so the exception message, built from toString, shows the
   * rejected values; they remain stored after the throw.
   */
  public void setPixelRect(int aX, int aY, int aWidth, int aHeight, int aTextureWidth, int aTextureHeight) {
    this.pixelX = aX;
    this.pixelY = aY;
    this.pixelW = aWidth;
    this.pixelH = aHeight;
    this.textureW = aTextureWidth;
    this.textureH = aTextureHeight;
    // Width, height and both texture sizes must be positive, and x must not be negative.
    if (this.pixelX < 0 || this.pixelH < 0 || this.pixelW <= 0 || this.pixelH <= 0 || this.textureW <= 0 || this.textureH <= 0) {
      throw new IllegalArgumentException("Invalid sub tile:" + this);
    }
  }

  public void setTextureBounds(double aX, double aY, double aWidth, double aHeight) {
    this.textureBounds = new RectBounds(aX, aY, aWidth, aHeight, false);
  }

  public RectBounds getTextureBoundsValue() {
    return this.textureBounds;
  }

  public int getPixelX() {
    return this.pixelX;
  }

  public int getPixelY() {
    return this.pixelY;
  }

  public int getPixelW() {
    return this.pixelW;
  }

  public int getPixelH() {
    return this.pixelH;
  }

  public int getTextureW() {
    return this.textureW;
  }

  public int getTextureH() {
    return this.textureH;
  }

  public void setBounds(RectBounds aBounds) {
    bounds = aBounds;
  }

  public void setDistance(double aDistance) {
    distance = aDistance;
  }

  public RectBounds getBoundsValue() {
    return bounds;
  }

  public double getDistance() {
    return distance;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TileCell)) return false;

    TileCell subTile = (TileCell) o;

    if (!this.tile.equals(subTile.tile)) return false;
    if (this.textureLevel != subTile.textureLevel) return false;
    if (this.subTileX != subTile.subTileX) return false;
    if (this.subTileY != subTile.subTileY) return false;

    return true;
  }

  /**
   * Combines the same four fields as equals in a multiply-by-31 chain, so equal cells get equal
   * hashes.
   */
  @Override
  public int hashCode() {
    int result = this.tile.hashCode();
    result = 31 * result + this.textureLevel;
    result = 31 * result + this.subTileX;
    result = 31 * result + this.subTileY;
    return result;
  }

  @Override
  public String toString() {
    return "SubTile{" +
           "Tile=" + tile +
           ", TextureLevel=" + textureLevel +
           ", SubTileX=" + subTileX +
           ", SubTileY=" + subTileY +
           ", Bounds=" + bounds +
           ", Distance=" + distance +
           ", PixelX=" + pixelX +
           ", PixelY=" + pixelY +
           ", PixelW=" + pixelW +
           ", PixelH=" + pixelH +
           ", TextureW=" + textureW +
           ", TextureH=" + textureH +
           ", TextureBounds=" + textureBounds +
           '}';
  }

}
