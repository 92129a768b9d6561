/*
 * Immutable key for one texture tile cut from a mosaic tile. It pairs a MosaicTileKey with the
 * texture level, sub-tile indices, mosaic tile size, the pixel rectangle inside that tile and the
 * texture size. The constructor caches the hash, then rejects a negative pixel origin and any
 * non-positive pixel or texture size. equals compares the mosaic key, mosaic tile size, pixel
 * rectangle and texture size; the texture level and sub-tile indices take no part in equality or
 * hashing.
 */
package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.util.ILcdCloneable;

/**
 * Identifies a texture tile within an image mosaic tile.
 */
public final class TLinTextureTileKey implements ILcdCloneable {

  private final MosaicTileKey mosaicTileKey;
  private final int textureLevel;
  private final int subTileX;
  private final int subTileY;
  private final int mosaicTileWidth;
  private final int mosaicTileHeight;
  private final int pixelOriginX;
  private final int pixelOriginY;
  private final int pixelWidth;
  private final int pixelHeight;
  private final int textureWidth;
  private final int textureHeight;

  private final int hashCodeValue;

  public TLinTextureTileKey(MosaicTileKey aMosaicTileKey,
                            int aTextureLevel,
                            int aSubTileX,
                            int aSubTileY,
                            int aMosaicTileWidth,
                            int aMosaicTileHeight,
                            int aPixelOriginX,
                            int aPixelOriginY,
                            int aPixelWidth,
                            int aPixelHeight,
                            int aTextureWidth,
                            int aTextureHeight) {
    mosaicTileKey = aMosaicTileKey;
    textureLevel = aTextureLevel;
    subTileX = aSubTileX;
    subTileY = aSubTileY;
    mosaicTileWidth = aMosaicTileWidth;
    mosaicTileHeight = aMosaicTileHeight;
    pixelOriginX = aPixelOriginX;
    pixelOriginY = aPixelOriginY;
    pixelWidth = aPixelWidth;
    pixelHeight = aPixelHeight;
    textureWidth = aTextureWidth;
    textureHeight = aTextureHeight;

    // The hash is computed before validation, so a null mosaic key fails with NullPointerException
    // here rather than with the IllegalArgumentException below.
    hashCodeValue = computeHashCode();

    // The origin may be zero, but every pixel and texture size must be at least 1; for example,
    // origin (0, 0) with 256 x 256 pixels and texture passes, while a pixel width of 0 throws.
    // Mosaic tile width and height are not checked.
    if (pixelOriginX < 0 || pixelOriginY < 0 || pixelWidth <= 0 || pixelHeight <= 0 || textureWidth <= 0 || textureHeight <= 0) {
      throw new IllegalArgumentException("Invalid texture tile:" + this);
    }
  }

  public int getMosaicTileWidth() {
    return mosaicTileWidth;
  }

  public int getMosaicTileHeight() {
    return mosaicTileHeight;
  }

  public int getPixelOriginX() {
    return pixelOriginX;
  }

  public int getPixelOriginY() {
    return pixelOriginY;
  }

  public MosaicTileKey getMosaicTileKey() {
    return mosaicTileKey;
  }

  public int getMosaicLevel() {
    return mosaicTileKey.getLevel();
  }

  public long getTileX() {
    return mosaicTileKey.getTileX();
  }

  public long getTileY() {
    return mosaicTileKey.getTileY();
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

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLinTextureTileKey)) {
      return false;
    }

    TLinTextureTileKey that = (TLinTextureTileKey) o;

    // Compares the cached hash first as a cheap reject; it covers only some fields, so keys with
    // equal hashes still go through every check below.
    if (hashCodeValue != that.hashCodeValue) {
      return false;
    }

    if (!mosaicTileKey.equals(that.mosaicTileKey)) {
      return false;
    }
    if (mosaicTileWidth != that.mosaicTileWidth) {
      return false;
    }
    if (mosaicTileHeight != that.mosaicTileHeight) {
      return false;
    }
    if (pixelOriginX != that.pixelOriginX) {
      return false;
    }
    if (pixelOriginY != that.pixelOriginY) {
      return false;
    }
    if (pixelWidth != that.pixelWidth) {
      return false;
    }
    if (pixelHeight != that.pixelHeight) {
      return false;
    }
    if (textureWidth != that.textureWidth) {
      return false;
    }
    if (textureHeight != that.textureHeight) {
      return false;
    }

    return true;
  }

  @Override
  public final TLinTextureTileKey clone() {
    return this;
  }

  @Override
  public int hashCode() {
    return hashCodeValue;
  }

  @Override
  public String toString() {
    return "TextureTileKey{" +
           "Level=" + mosaicTileKey.getLevel() +
           ", TileX=" + mosaicTileKey.getTileX() +
           ", TileY=" + mosaicTileKey.getTileY() +
           ", PixelOriginX=" + pixelOriginX +
           ", PixelOriginY=" + pixelOriginY +
           ", PixelWidth=" + pixelWidth +
           ", PixelHeight=" + pixelHeight +
           ", TextureWidth=" + textureWidth +
           ", TextureHeight=" + textureHeight +
           '}';
  }

  /**
   * Uses only the mosaic key hash, the pixel origin and the pixel size; equals compares all of
   * these too, so equal keys always hash alike.
   */
  private int computeHashCode() {
    int result = mosaicTileKey.hashCode();
    result = 31 * result + pixelOriginX;
    result = 31 * result + pixelOriginY;
    result = 31 * result + pixelWidth;
    result = 31 * result + pixelHeight;
    return result;
  }

}
