/*
 * Immutable key identifying a pixel rectangle of a mosaic tile together with the texture size it
 * maps to, usable in hash-based collections. The constructor stores all values, precomputes the
 * hash and then rejects a negative origin or a non-positive pixel or texture size. intersects
 * tests overlap with another pixel rectangle, and checkBounds tests that the rectangle lies inside
 * a given raster.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.format.raster.ImageRaster;
import com.luciad.util.ILcdCloneable;

public final class TextureTileKey implements ILcdCloneable {

  private final MosaicTileKey tile;
  private final int mapWidth;
  private final int mapHeight;
  private final int cellSize;
  private final int tileOffsetX;
  private final int tileOffsetY;
  private final int pixelOriginX;
  private final int pixelOriginY;
  private final int pixelWidth;
  private final int pixelHeight;
  private final int textureWidth;
  private final int textureHeight;
  /**
   * Cached result of computeHash, covering only the tile and the pixel rectangle.
   */
  private final int hash;

  public TextureTileKey(MosaicTileKey aTile,
                        int aMapWidth,
                        int aMapHeight,
                        int aCellSize,
                        int aTileOffsetX,
                        int aTileOffsetY,
                        int aPixelOriginX,
                        int aPixelOriginY,
                        int aPixelWidth,
                        int aPixelHeight,
                        int aTextureWidth,
                        int aTextureHeight) {
    tile = aTile;
    mapWidth = aMapWidth;
    mapHeight = aMapHeight;
    cellSize = aCellSize;
    tileOffsetX = aTileOffsetX;
    tileOffsetY = aTileOffsetY;
    pixelOriginX = aPixelOriginX;
    pixelOriginY = aPixelOriginY;
    pixelWidth = aPixelWidth;
    pixelHeight = aPixelHeight;
    textureWidth = aTextureWidth;
    textureHeight = aTextureHeight;
    // Runs after every field is assigned, since it reads tile and the pixel values; the exception
    // message below also prints the fields through toString.
    hash = computeHash();

    // Example: origin 0,0 with a 256x256 pixel size and a 0x256 texture fails, because texture
    // width must be positive.
    if (aPixelOriginX < 0 || aPixelOriginY < 0 || aPixelWidth <= 0 || aPixelHeight <= 0 || aTextureWidth <= 0 || aTextureHeight <= 0) {
      throw new IllegalArgumentException("Invalid texture tile:" + this);
    }
  }

  public int getTileOffsetX() {
    return tileOffsetX;
  }

  public int getTileOffsetY() {
    return tileOffsetY;
  }

  public int getPixelOriginX() {
    return pixelOriginX;
  }

  public int getPixelOriginY() {
    return pixelOriginY;
  }

  public MosaicTileKey getTile() {
    return tile;
  }

  public int getLevel() {
    return tile.getLevel();
  }

  public long getTileX() {
    return tile.getTileX();
  }

  public long getTileY() {
    return tile.getTileY();
  }

  public int getMapWidth() {
    return mapWidth;
  }

  public int getMapHeight() {
    return mapHeight;
  }

  public int getCellSize() {
    return cellSize;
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
   * Treats both rectangles as half-open, so touching edges do not count: origin 0 width 256
   * against origin 256 width 10 gives 0+256 > 256 false, hence no overlap.
   */
  public boolean intersects(int aPixelOriginX, int aPixelOriginY, int aPixelWidth, int aPixelHeight) {
    return pixelOriginX < aPixelOriginX + aPixelWidth &&
           pixelOriginX + pixelWidth > aPixelOriginX &&
           pixelOriginY < aPixelOriginY + aPixelHeight &&
           pixelOriginY + pixelHeight > aPixelOriginY;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (!(aO instanceof TextureTileKey)) return false;

    TextureTileKey that = (TextureTileKey) aO;

    // Cheap rejection first, before comparing the tile and each coordinate.
    if (hash != that.hash) return false;
    if (!tile.equals(that.tile)) return false;
    // mapWidth, mapHeight and cellSize take no part in equality or hashing, so keys differing only
    // in those are equal.
    if (tileOffsetX != that.tileOffsetX) return false;
    if (tileOffsetY != that.tileOffsetY) return false;
    if (pixelOriginX != that.pixelOriginX) return false;
    if (pixelOriginY != that.pixelOriginY) return false;
    if (pixelWidth != that.pixelWidth) return false;
    if (pixelHeight != that.pixelHeight) return false;
    if (textureWidth != that.textureWidth) return false;
    if (textureHeight != that.textureHeight) return false;

    return true;
  }

  /**
   * Returns this object as an instance of its implementing class.
   *
   * @return The same object.
   */
  public final TextureTileKey self() {
    return this;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return "TextureTileKey" + "{" +
           "Level=" + tile.getLevel() +
           ", TileX=" + tile.getTileX() +
           ", TileY=" + tile.getTileY() +
           ", PixelOriginX=" + pixelOriginX +
           ", PixelOriginY=" + pixelOriginY +
           ", PixelWidth=" + pixelWidth +
           ", PixelHeight=" + pixelHeight +
           ", TextureWidth=" + textureWidth +
           ", TextureHeight=" + textureHeight +
           '}';
  }

  @Override
  public Object clone() {
    // No copy is made; the same instance is returned, and every field is final.
    return self();
  }

  /**
   * Uses only fields that equals also compares, so equal keys always share a hash.
   */
  private int computeHash() {
    int result = tile.hashCode();
    result = 31 * result + pixelOriginX;
    result = 31 * result + pixelOriginY;
    result = 31 * result + pixelWidth;
    result = 31 * result + pixelHeight;
    return result;
  }

  public void checkBounds(ImageRaster aRaster) {
    // Requires the rectangle to lie wholly inside the raster: for a 512x512 raster, origin 256
    // with width 256 passes (256+256 = 512), while width 257 throws IllegalArgumentException.
    if (pixelOriginX < 0 || pixelOriginX >= aRaster.getWidth() ||
        pixelOriginY < 0 || pixelOriginY >= aRaster.getHeight() ||
        pixelOriginX + pixelWidth > aRaster.getWidth() ||
        pixelOriginY + pixelHeight > aRaster.getHeight() ||
        pixelWidth == 0 || pixelHeight == 0) {
      throw new IllegalArgumentException(pixelOriginX + " " + pixelOriginY + " " + pixelWidth + " " + pixelHeight + " / " + aRaster.getWidth() + " " + aRaster.getHeight());
    }
  }
}
