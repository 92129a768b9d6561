/*
 * Stores and looks up raster tiles and multilevel mosaic tiles in a memory-limited cache, keyed by
 * owner identity and tile position (plus level for mosaics). Plain lookups and stores reuse two
 * key objects, which are filled in, used and cleared while holding this object's monitor, so a
 * probe allocates no key. The fetcher overloads loop: on a miss they take a per-tile ReentrantLock
 * from lockMap, and the thread that wins tryLock fetches and stores the tile while the others
 * block until it finishes and then look again.
 */
package com.luciad.internal.imaging.cache;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.util.TLinWeakCache;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>
 * Support class to manage an ILinMemoryLimitedCache.
 * </p>
 */
public class TLinImageCacheSupport {

  /**
   * One shared 1x1 ARGB image backs all three placeholder constants below, so together they cost a
   * single pixel of memory.
   */
  private static final BufferedImage blankImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

  public static final Raster MISSING_RASTER_TILE = blankImage.getRaster();

  public static final ALcdBasicImage MISSING_MOSAIC_TILE = new TLinAWTImage(
      null, new TLcdXYBounds(), ELcdImageSamplingMode.AREA, blankImage, blankImage.getWidth(), blankImage.getHeight()
  );

  /**
   * Built the same way as MISSING_MOSAIC_TILE but as a separate instance, so the two placeholders
   * can be told apart by reference comparison.
   */
  public static final ALcdBasicImage UNKNOWN_MOSAIC_TILE = new TLinAWTImage(
      null, new TLcdXYBounds(), ELcdImageSamplingMode.AREA, blankImage, blankImage.getWidth(), blankImage.getHeight()
  );

  private final ILinMemoryLimitedCache memoryCache;
  /**
   * Reusable probe keys, touched only while holding this object's monitor and cleared after each
   * use; clearing tileKey drops its strong reference to the last owner.
   */
  private final TLinTileKey tileKey = new TLinTileKey();
  private final TLinMosaicTileImageKey mosaicTileKey = new TLinMosaicTileImageKey();

  /**
   * Maps a freshly built tile key to the lock that serializes fetching of that tile; equal keys
   * (same owner identity and coordinates) get the same lock.
   */
  private final TLinWeakCache<Object, ReentrantLock> lockMap = new TLinWeakCache<Object, ReentrantLock>();

  /**
   * Uses the process-wide shared cache, so tiles from every instance built this way compete for
   * one memory budget.
   */
  public TLinImageCacheSupport() {
    this(TLinSharedImageCache.getInstance());
  }

  public TLinImageCacheSupport(ILinMemoryLimitedCache aCache) {
    memoryCache = aCache;
  }

  @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
  public synchronized Raster getRasterTile(Object aOwner, int aTileX, int aTileY) {
    tileKey.set(aOwner, aTileX, aTileY);
    Raster raster = (Raster) memoryCache.get(tileKey);
    tileKey.clear();
    return raster;
  }

  public Raster getRasterTile(Object aOwner, int aTileX, int aTileY, RasterTileFetcher aRasterTileFetcher) {
    Raster raster;
    // Each pass re-reads the cache, and a thread that waited on another's fetch normally finds the
    // tile here. If the cache evicted it in between, the loop fetches again. Example: threads A
    // and B both miss tile (3,4); A wins tryLock and fetches, B blocks in lock(), then unlocks,
    // loops and finds A's tile.
    while ((raster = getRasterTile(aOwner, aTileX, aTileY)) == null) {
      ReentrantLock lock = lockFor(new TLinTileKey(aOwner, aTileX, aTileY));
      try {
        // Only a thread that gets the lock without waiting fetches; finally releases the lock
        // after the tile is stored, so waiters find it on their next lookup.
        if (lock.tryLock()) {
          raster = aRasterTileFetcher.fetchTile(aTileX, aTileY);
          putRasterTile(aOwner, aTileX, aTileY, raster);
          return raster;
        } else {
          // Blocks until the fetching thread is done; finally releases the lock at once, because
          // this thread only needed to wait.
          lock.lock();
        }
      } finally {
        lock.unlock();
      }
    }
    return raster;
  }

  public void putRasterTile(Object aOwner, int aTileX, int aTileY, Raster aTile) {
    assert (aTile != null);

    // to get the memory size of the tile
    int bytes = TLinImageMemoryUtils.getSize(aTile);

    // The size is computed before taking the monitor; only the shared key and the cache call need
    // it.
    synchronized (this) {
      tileKey.set(aOwner, aTileX, aTileY);
      memoryCache.add(tileKey, aTile, bytes);
      tileKey.clear();
    }
  }

  @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
  public synchronized ALcdBasicImage getMosaicTile(ALcdMultilevelImageMosaic aMosaic, int aLevel, long aTileX, long aTileY) {
    mosaicTileKey.set(aMosaic, aLevel, aTileX, aTileY);
    ALcdBasicImage image = (ALcdBasicImage) memoryCache.get(mosaicTileKey);
    mosaicTileKey.clear();
    return image;
  }

  public ALcdBasicImage getMosaicTile(ALcdMultilevelImageMosaic aMosaic, int aLevel, long aTileX, long aTileY, MosaicTileFetcher aMosaicTileFetcher) {
    ALcdBasicImage image;
    // Same fetch-once loop as the raster overload, with locks keyed by mosaic identity, level and
    // tile position.
    while ((image = getMosaicTile(aMosaic, aLevel, aTileX, aTileY)) == null) {
      ReentrantLock lock = lockFor(new TLinMosaicTileImageKey(aMosaic, aLevel, aTileX, aTileY));
      try {
        if (lock.tryLock()) {
          image = aMosaicTileFetcher.fetchTile(aLevel, aTileX, aTileY);
          putMosaicTile(aMosaic, aLevel, aTileX, aTileY, image);
          return image;
        } else {
          lock.lock();
        }
      } finally {
        lock.unlock();
      }
    }
    return image;
  }

  public void putMosaicTile(ALcdMultilevelImageMosaic aMosaic, int aLevel, long aTileX, long aTileY, ALcdBasicImage aTile) {
    assert (aTile != null);

    // to get the memory size of the tile
    int bytes = TLinImageMemoryUtils.getSize(aTile);

    synchronized (this) {
      mosaicTileKey.set(aMosaic, aLevel, aTileX, aTileY);
      memoryCache.add(mosaicTileKey, aTile, bytes);
      mosaicTileKey.clear();
    }
  }

  /**
   * Looks up with a caller-supplied key, so the reusable mosaicTileKey is not touched.
   */
  @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
  public synchronized ALcdBasicImage getMosaicTile(TLinMosaicTileImageKey aKey) {
    return (ALcdBasicImage) memoryCache.get(aKey);
  }

  /**
   * Unlike the coordinate overload, this stores the caller's key object itself and takes no
   * monitor.
   */
  public void putMosaicTile(TLinMosaicTileImageKey aKey, ALcdBasicImage aTile) {
    assert (aTile != null);

    // to get the memory size of the tile
    int bytes = TLinImageMemoryUtils.getSize(aTile);

    memoryCache.add(aKey, aTile, bytes);
  }

  /**
   * Creates a lock on the first request for a key and returns that same lock for later equal keys;
   * lockMap's monitor makes the check-and-insert atomic, so two threads cannot install different
   * locks for one tile.
   */
  private ReentrantLock lockFor(Object aOwner) {
    synchronized (lockMap) {
      ReentrantLock lock = lockMap.get(aOwner);
      if (lock == null) {
        lock = new ReentrantLock();
        lockMap.put(aOwner, lock);
      }
      return lock;
    }
  }

  /**
   * Supplies a tile on a cache miss in the fetcher overloads; the result is stored through
   * putRasterTile, which asserts it is non-null.
   */
  public interface RasterTileFetcher {

    /**
     * Fetches the tile at the specified position.
     */
    public Raster fetchTile(int aTileX, int aTileY);
  }

  public interface MosaicTileFetcher {
    /**
     * Fetches the tile at the specified level and position.
     */
    public ALcdBasicImage fetchTile(int aLevel, long aTileX, long aTileY);
  }
}
