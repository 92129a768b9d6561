/*
 * Supplies the tiles of a rendered image through a TLinImageCacheSupport cache. getTile asks the
 * cache and passes this image as the RasterTileFetcher, whose fetchTile calls the subclass's
 * getTileImpl. A null from getTileImpl is handed to the cache as the MISSING_RASTER_TILE marker,
 * and getTile turns that marker back into null. Subclasses must call init to set the tile geometry
 * and models before any tile is requested.
 */
package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.internal.imaging.cache.TLinImageCacheSupport;
import com.sun.media.imageioimpl.common.SimpleRenderedImage;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;

/**
 * Base class for adapter classes which are able to use the cache mechanism
 * of TLinImageCacheSupport.
 */
public abstract class CacheBackedImage extends SimpleRenderedImage implements TLinImageCacheSupport.RasterTileFetcher {

  private final TLinImageCacheSupport cacheSupport = new TLinImageCacheSupport();

  public CacheBackedImage() {
  }


  protected final void init(
      int aMinX, int aMinY, int aWidth, int aHeight,
      int aTileWidth, int aTileHeight, int aTileGridXOffset, int aTileGridYOffset,
      SampleModel aSampleModel, ColorModel aColorModel) {
    this.minX = aMinX;
    this.minY = aMinY;
    this.width = aWidth;
    this.height = aHeight;
    this.tileWidth = aTileWidth;
    this.tileHeight = aTileHeight;
    this.tileGridXOffset = aTileGridXOffset;
    this.tileGridYOffset = aTileGridYOffset;
    this.sampleModel = aSampleModel;
    this.colorModel = aColorModel;
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    // Tiles the cache does not hold come from fetchTile on this image.
    Raster raster = cacheSupport.getRasterTile(this, aTileX, aTileY, this); //does the magic caching
    if (raster == TLinImageCacheSupport.MISSING_RASTER_TILE) {
      return null;
    }
    return raster;
  }

  /**
   * Final so that every cached tile goes through getTileImpl.
   */
  @Override
  public final Raster fetchTile(int aTileX, int aTileY) {
    Raster rasterTile = getTileImpl(aTileX, aTileY);
    if (rasterTile != null) {
      return rasterTile;
    } else {
      return TLinImageCacheSupport.MISSING_RASTER_TILE;
    }
  }

  /**
   * The non-caching implementation of getTile.
   */
  protected abstract Raster getTileImpl(int aTileX, int aTileY);
}
