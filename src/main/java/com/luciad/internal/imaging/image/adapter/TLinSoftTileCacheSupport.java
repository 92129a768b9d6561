package com.luciad.internal.imaging.image.adapter;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.internal.util.TLinLRUCache;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Caches tiles in an LRU cache through soft references. A tile is loaded
 * through a {@link TileRetriever} at the first request.
 *
 * Whenever the application runs low on memory, garbage collection may reclaim
 * some or all tiles in the cache. A tile that has been collected is loaded
 * again through the {@link TileRetriever} when it is requested again.
 */
public class TLinSoftTileCacheSupport<T> {

  /**
   * Cache size in bytes for a {@link RenderedImage}. Images which
   * tiles are smaller in size, are allowed more items in the cache.
   */
  public static final int MAX_CACHE_SIZE = 10 * 1024 * 1024;

  /**
   * A tile that can be used to mark the fact that a tile doesn't contain any
   * valid data. Usually, when a {@link TileRetriever} returns null, this
   * constant will be actually stored instead. However, when
   * {@link #getTile(int, int)} encounters this tile in the cache, it will
   * return <code>null</code>.
   */
  public static final Raster MISSING_RASTER_TILE = Raster.createBandedRaster(
      DataBuffer.TYPE_BYTE, 1, 1, 1, new Point()
  );

  /**
   * Called only on a cache miss, or after the garbage collector cleared a soft reference.
   */
  private final TileRetriever<T> tileRetriever;
  /**
   * Stored instead of null results, so that a tile without data is not retrieved again on every
   * request.
   */
  private final T missingTile;

  /**
   * Values are soft references, so an entry can stay in the LRU cache after its tile has been
   * collected; getTile reloads it in that case.
   */
  private final TLinLRUCache<Point, SoftReference<T>> tileCache;

  /**
   * A Point which is used in the tile cache access in order to avoid
   * unnecessary duplication of Point objects.
   */
  private final Point location = new Point();

  /**
   * Creates a new instance of this support class that works in cooperation with
   * the provided {@link TileRetriever} to enable delayed instantiation of
   * image tiles.
   *
   * @param aTileRetriever TileRetriever providing new tiles when necessary
   */
  public TLinSoftTileCacheSupport(TileRetriever<T> aTileRetriever, T aMissingTile, int aMaxEntries) {
    tileRetriever = aTileRetriever;
    missingTile = aMissingTile;
    tileCache = new TLinLRUCache<Point, SoftReference<T>>(aMaxEntries);
  }

  /**
   * Returns the tile at the specified tile position.
   *
   * @param aTileX the horizontal index of the tile to return
   * @param aTileY the vertical index of the tile to return
   *
   * @return the specified tile
   */
  public T getTile(int aTileX, int aTileY) {
    // The shared location point is reused for lookups only; it is mutated, so it must stay inside
    // the synchronized block.
    SoftReference<T> rasterRef;

    //try to retrieve an already loaded raster from the cache
    synchronized (tileCache) {
      location.setLocation(aTileX, aTileY);
      rasterRef = tileCache.get(location);
    }

    //try to get a strong ref to the tile
    T r = rasterRef != null ? rasterRef.get() : null;

    //if the tile could not be found in the cache then  it may have been collected by the garbage
    //collector, or it hasn't been loaded yet  if this is the case then
    //we should load it from into the cache
    if (r == null) {
      //get the tile from the tile retriever
      r = tileRetriever.retrieveTile(aTileX, aTileY);

      //null values are replaced by the missing tile
      if (r == null) {
        // Only a missingTile identical to MISSING_RASTER_TILE is turned back into null on return.
        r = missingTile;
      }

      //synchronize only when modifying the cache
      synchronized (tileCache) {
        // A fresh Point is needed as the key because the shared location point is mutated on every
        // lookup. Two threads missing the same tile may both retrieve it; the last put wins.
        tileCache.put(new Point(aTileX, aTileY), new SoftReference<T>(r));
      }
    }

    //the missing tile is cached so it is not retrieved again, but it is returned as null
    return r == MISSING_RASTER_TILE ? null : r;
  }

  /**
   * Returns the maximum size of the cache.
   *
   * @return the maximum size of the cache
   */
  public synchronized int getMaximumSize() {
    // This method and setMaximumSize lock on this instance, whereas getTile locks on tileCache.
    return tileCache.getMaximumSize();
  }

  /**
   * Sets the maximum amount of tiles present in this cache.
   *
   * @param aMaxEntries the maximum amount of tiles present in this cache
   */
  public synchronized void setMaximumSize(int aMaxEntries) {
    tileCache.setMaximumSize(aMaxEntries);
  }

  /**
   * Configurable interface used by TLinSoftTileCacheSupport in order to query
   * single tiles.
   */
  public interface TileRetriever<T> {

    /**
     * Returns the tile at the specified tile position.
     *
     * @param aTileX the horizontal index of the tile to return
     * @param aTileY the vertical index of the tile to return
     *
     * @return the requested tile or null if the tile doesn't exist
     */
    T retrieveTile(int aTileX, int aTileY);
  }

  /**
   * Determine the maximum amount of tiles which should be allowed present in
   * this cache given a {@link RenderedImage}. Larger tiles will have a lower
   * cache size (more memory). The exact cache size is determined as follows:
   * <p>
   * {cache size} = max(1, min(100, {@value #MAX_CACHE_SIZE} / {tile
   * size (bytes)}))
   * <p>
   * The maximum cache size will always be at least <code>1</code>.
   *
   * @param aRenderedImage The rendered image to check for the maximum cache
   * size.
   * @return the maximum cache size for aRenderedImage, in items.
   */
  public static int getMaximumSize(RenderedImage aRenderedImage) {
    // This is the sum of the bit sizes of all bands. For example, 4 bands of 8 bits give 32 bits
    // per pixel.
    int pixelSize = 0;

    SampleModel sm = aRenderedImage.getSampleModel();
    for (int i = 0; i < sm.getNumBands(); i++) {
      pixelSize += sm.getSampleSize(i);
    }

    // For example, a 256x256 tile at 32 bits per pixel is 262144 bytes, so 10485760 / 262144
    // allows 40 tiles.
    int tileSize = aRenderedImage.getTileWidth() * aRenderedImage.getTileHeight() *
                   pixelSize / Byte.SIZE;

    // A 64x64 tile with one byte per pixel would allow 2560 tiles, which is capped at 100. A tile
    // larger than 10 MiB still allows 1.
    return Math.max(1, Math.min(100, MAX_CACHE_SIZE / tileSize));
  }

  /**
   * Determine the maximum amount of tiles which should be allowed present in
   * this cache given an {@link ALcdImageMosaic}. Larger tiles will have a
   * lower cache size (more memory). The exact cache size is determined as
   * follows:
   * <p>
   * {cache size} = max(1, min(100, {@value #MAX_CACHE_SIZE} / {tile
   * size (bytes)}))
   * <p>
   * The maximum cache size will always be at least <code>1</code>.
   *
   * @param aMosaic The mosaic which cache size is determined.
   * @return the maximum cache size for aMosaic, in items.
   */
  public static int getMaximumSize(ALcdImageMosaic aMosaic) {
    int pixelSize = 0;

    ALcdImageMosaic.Configuration cfg = aMosaic.getConfiguration();
    List<ALcdBandSemantics> semantics = cfg.getSemantics();
    for (ALcdBandSemantics band : semantics) {
      pixelSize += band.getDataType().getSizeInBits();
    }

    // Tile dimensions in pixels are the model column width and row height divided by the pixel
    // size, with at least one pixel each.
    double tileWidth = Math.max(1.0, cfg.getColumnWidth() / cfg.getPixelSizeX());
    double tileHeight = Math.max(1.0, cfg.getRowHeight() / cfg.getPixelSizeY());
    // The tile size is at least one byte, so the division below never divides by zero.
    int tileSize = (int) Math.max(1.0, tileWidth * tileHeight * (double) pixelSize / Byte.SIZE);

    return Math.max(1, Math.min(100, MAX_CACHE_SIZE / tileSize));
  }

}
