/*
 * Caches tile rasters and tile images in one SizedCache, keyed either by owner plus tile position
 * or by pyramid, level and tile position. Lookups and inserts reuse one mutable key object per
 * kind, guarded by this object's monitor and cleared after use. getOrLoadRaster and getOrLoadImage
 * combine a cache lookup with a per-key ReentrantLock, so concurrent callers for the same tile
 * wait for one loader rather than each running it.
 */
package com.luciad.internal.imaging.cache;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.band.BasicImage;
import com.luciad.band.ImagePyramid;
import com.luciad.band.PixelDomain;
import com.luciad.internal.imaging.engine.MosaicTileImageKey;
import com.luciad.internal.imaging.image.AwtImage;
import com.luciad.internal.util.WeakCache;
import com.luciad.internal.util.cache.SizedCache;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.concurrent.locks.ReentrantLock;

public class TileCache2 {

  /**
   * One 1x1 ARGB image backs the shared placeholder raster and both placeholder tiles; the two
   * tiles are separate instances with equal content.
   */
  private static final BufferedImage placeholderImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
  public static final Raster placeholderRaster = placeholderImage.getRaster();
  public static final BasicImage placeholderTileA = new AwtImage(null, new TLcdXYBounds(), PixelDomain.AREA, placeholderImage, placeholderImage.getWidth(), placeholderImage.getHeight());
  public static final BasicImage placeholderTileB = new AwtImage(null, new TLcdXYBounds(), PixelDomain.AREA, placeholderImage, placeholderImage.getWidth(), placeholderImage.getHeight());

  private final SizedCache rasterCache;
  /**
   * Reusable lookup key, read and written only under this object's monitor; clear() after each use
   * drops its owner reference.
   */
  private final TileKey rasterKey = new TileKey();

  private final MosaicTileImageKey imageKey = new MosaicTileImageKey();
  private final WeakCache<Object, ReentrantLock> lockMap = new WeakCache<Object, ReentrantLock>(); // One loading lock per tile key

  /**
   * Uses the process-wide cache, so tiles from all instances built this way compete for the same
   * byte budget.
   */
  public TileCache2() {
    this(CacheProvider.getSharedCache());
  }

  public TileCache2(SizedCache aCache) {
    rasterCache = aCache;
  }

  public synchronized Raster getCachedRaster(Object aObject, int aTileX, int aTileY) {
    rasterKey.set(aObject, aTileX, aTileY);
    Raster dest = (Raster) rasterCache.get(rasterKey);
    rasterKey.clear();
    return dest;
  }

  public Raster getOrLoadRaster(Object aObject, int aTileX, int aTileY, RasterLoader aLoader) {
    Raster result;
    while ((result = getCachedRaster(aObject, aTileX, aTileY)) == null) {
      // Not in cache: the thread that acquires the tile lock loads the tile.
      // Other threads wait for that thread to finish and then look in the cache again,
      //   so the same tile is not loaded 2 or more times
      final ReentrantLock lock = lockFor(new TileKey(aObject, aTileX, aTileY));
      try {
        if (lock.tryLock()) {
          // If the loader throws, finally still releases the lock and the exception reaches the
          // caller. The loader must return non-null, since putRaster asserts it.
          result = aLoader.load(aTileX, aTileY);
          putRaster(aObject, aTileX, aTileY, result);
          return result;
        } else {
          lock.lock(); // Will wait until the other thread is finished loading, then acquire the lock.
        }
      } finally {
        // Release the lock
        lock.unlock();
      }
    }
    return result;
  }

  public void putRaster(Object aOwner, int aTileX, int aTileY, Raster aRaster) {
    assert aRaster != null;
    final int bytes = ImageSizes.rasterSize(aRaster); // computed outside of the sync block
    synchronized (TileCache2.this) {
      rasterKey.set(aOwner, aTileX, aTileY);
      rasterCache.putIgnoringResult(rasterKey, aRaster, bytes);
      rasterKey.clear();
    }
  }

  public synchronized BasicImage getCachedImage(ImagePyramid aPyramid, int aLevel, long aTileX, long aTileY) {
    imageKey.setValues(aPyramid, aLevel, aTileX, aTileY);
    BasicImage dest = (BasicImage) rasterCache.get(imageKey);
    imageKey.clear();
    return dest;
  }

  public BasicImage getOrLoadImage(ImagePyramid aPyramid, int aOverviewIdx, long aTileX, long aTileY, TileLoader aLoader) {
    BasicImage result = null;
    while ((result = getCachedImage(aPyramid, aOverviewIdx, aTileX, aTileY)) == null) {
      // A fresh key is built here because the shared imageKey is only valid under this object's
      // monitor, and the lock map needs a key that stays set.
      final ReentrantLock lock = lockFor(new MosaicTileImageKey(aPyramid, aOverviewIdx, aTileX, aTileY));
      try {
        if (lock.tryLock()) {
          result = aLoader.load(aOverviewIdx, aTileX, aTileY);
          putImage(aPyramid, aOverviewIdx, aTileX, aTileY, result);
          return result;
        } else {
          lock.lock();
        }
      } finally {
        lock.unlock();
      }
    }
    return result;
  }

  public void putImage(ImagePyramid aPyramid, int aOverviewIdx, long aTileX, long aTileY, BasicImage aImage) {
    assert aImage != null;
    // basicImageSize throws UnsupportedOperationException for image types it does not measure, so
    // such images are rejected before the cache is touched.
    final int bytes = ImageSizes.basicImageSize(aImage); // computed outside of the sync block
    synchronized (TileCache2.this) {
      imageKey.setValues(aPyramid, aOverviewIdx, aTileX, aTileY);
      rasterCache.putIgnoringResult(imageKey, aImage, bytes);
      imageKey.clear();
    }
  }

  public synchronized BasicImage getCachedImage(MosaicTileImageKey aKey) {
    return (BasicImage) rasterCache.get(aKey);
  }

  /**
   * Uses the caller's own key, so no shared key object is involved.
   */
  public void putImage(MosaicTileImageKey aKey, BasicImage aImage) {
    assert aImage != null;
    final int bytes = ImageSizes.basicImageSize(aImage);
    rasterCache.putIgnoringResult(aKey, aImage, bytes);
  }

  /**
   * Looks up or creates the lock under lockMap's monitor, so two threads asking for equal keys at
   * the same time receive the same lock.
   */
  private ReentrantLock lockFor(Object aKey) {
    synchronized (lockMap) {
      ReentrantLock lock = lockMap.get(aKey);
      if (lock == null) {
        lock = new ReentrantLock();
        lockMap.put(aKey, lock);
      }
      return lock;
    }
  }

}
