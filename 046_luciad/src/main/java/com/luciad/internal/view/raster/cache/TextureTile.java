/*
 * Describes one texture tile: a tile key with level, row and column, plus a pixel rectangle in the
 * raster and the texture size it maps to. The constructor rejects negative origins and
 * non-positive sizes, and validateAgainst also checks that the rectangle fits inside a given
 * raster. Equality uses the key together with the pixel and texture extents, and level, row and
 * column play no part in it. The hash is computed once, and because every field is final, copy and
 * clone hand back this same instance.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.util.ILcdCloneable;

/**
 * A class describing a single texture tile out of which a texture can be composed.
 */
final class TextureTile implements ILcdCloneable {

  private final TileKey tile;
  private final int level;
  private final int row;
  private final int column;
  private final int pixelOriginX;
  private final int pixelOriginY;
  private final int pixelWidth;
  private final int pixelHeight;
  private final int textureWidth;
  private final int textureHeight;
  /**
   * Computed once in the constructor from the key and the pixel rectangle, but not from the
   * texture size, which only equals compares.
   */
  private final int cachedHash;

  public TextureTile(TileKey aTileKey, int aLevel, int aRow, int aColumn, int aPixelOriginX, int aPixelOriginY,
                     int aPixelWidth, int aPixelHeight, int aTextureWidth, int aTextureHeight) {
    tile = aTileKey;
    level = aLevel;
    row = aRow;
    column = aColumn;
    pixelOriginX = aPixelOriginX;
    pixelOriginY = aPixelOriginY;
    pixelWidth = aPixelWidth;
    pixelHeight = aPixelHeight;
    textureWidth = aTextureWidth;
    textureHeight = aTextureHeight;
    cachedHash = computeHash();

    // An origin may be zero, but every width and height must be at least one; for example, a pixel
    // width of 0 throws here.
    if (pixelOriginX < 0 || pixelOriginY < 0 || pixelWidth <= 0 || pixelHeight <= 0 || textureWidth <= 0 || textureHeight <= 0) {
      throw new IllegalArgumentException("Invalid texture tile:" + this);
    }
  }

  public int getPixelOriginX() {
    return pixelOriginX;
  }

  public int getPixelOriginY() {
    return pixelOriginY;
  }

  public TileKey getTile() {
    return tile;
  }

  public int getTileLevel() {
    return tile.getLevel();
  }

  public int getTileColumn() {
    return tile.getRow();
  }

  public int getTileRow() {
    return tile.getColumn();
  }

  public int getLevel() {
    return level;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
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

  /**
   * Half-open overlap test: for a tile at x 0 with width 256 and a query at x 256 with width 10,
   * 0<266 holds but 256>256 fails, so tiles that only touch at an edge do not intersect.
   */
  public boolean intersects(int aOriginX, int aOriginY, int aWidth, int aHeight) {
    return pixelOriginX < aOriginX + aWidth && pixelOriginX + pixelWidth > aOriginX
        && pixelOriginY < aOriginY + aHeight && pixelOriginY + pixelHeight > aOriginY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TextureTile)) return false;

    TextureTile that = (TextureTile) o;

    // Comparing the cached hashes first rejects most unequal tiles cheaply, before the key's own
    // equals runs.
    if (cachedHash != that.cachedHash) return false;
    if (!tile.equals(that.tile)) return false;
    if (pixelOriginX != that.pixelOriginX) return false;
    if (pixelOriginY != that.pixelOriginY) return false;
    if (pixelWidth != that.pixelWidth) return false;
    if (pixelHeight != that.pixelHeight) return false;
    if (textureWidth != that.textureWidth) return false;
    if (textureHeight != that.textureHeight) return false;
    return true;
  }

  /**
   * Sharing the instance is possible because all fields are final; clone delegates here, so clone
   * never makes a copy either.
   */
  public TextureTile copy(){
    return this;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  @Override
  public String toString() {
    return "TextureTileKey{" +
        "Level=" + tile.getLevel() +
        ", Row=" + tile.getColumn() +
        ", Column=" + tile.getRow() +
        ", PixelOriginX=" + pixelOriginX +
        ", PixelOriginY=" + pixelOriginY +
        ", PixelWidth=" + pixelWidth +
        ", PixelHeight=" + pixelHeight +
        ", TextureWidth=" + textureWidth +
        ", TextureHeight=" + textureHeight +
        '}';
  }

  private int computeHash() {
    int result = tile.hashCode();
    result = 31 * result + pixelOriginX;
    result = 31 * result + pixelOriginY;
    result = 31 * result + pixelWidth;
    result = 31 * result + pixelHeight;
    return result;
  }

  /**
   * Unlike the constructor, this checks the rectangle against the raster: with a 1000 by 800
   * raster, origin x 900 with width 200 reaches 1100 and throws, while width 100 ends exactly at
   * 1000 and passes.
   */
  public void validateAgainst(ILcdRaster aRaster) {

    if (pixelOriginX < 0 ||
        pixelOriginX >= aRaster.getWidth() ||
        pixelOriginY < 0 ||
        pixelOriginY >= aRaster.getHeight() ||
        pixelOriginX + pixelWidth > aRaster.getWidth() ||
        pixelOriginY + pixelHeight > aRaster.getHeight() ||
        pixelWidth == 0 || pixelHeight == 0) {
      throw new IllegalArgumentException(pixelOriginX + " " + pixelOriginY + " " +
          pixelWidth + " " + pixelHeight + " / " +
          aRaster.getWidth() + " " + aRaster.getHeight());
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
