/*
 * Loads mosaic tiles asynchronously and keeps them in a memory-limited image cache. The loader's
 * untyped hooks cast to TLinMosaicTileImageKey and ALcdBasicImage and pass the call to the typed
 * methods. Fetching resolves the tile through the mosaic level and the tile coordinates held in
 * the key. Each scheduled load is wrapped with a priority equal to the tile's level.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.imaging.cache.TLinImageCacheSupport;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class MosaicTileImageCache extends AsyncCacheLoader {
  private final TLinImageCacheSupport cacheSupport;

  public MosaicTileImageCache(ExecutorService aExecutorService,
                              ILinMemoryLimitedCache aCache) {
    super(aExecutorService);
    cacheSupport = new TLinImageCacheSupport(aCache);
  }

  protected ALcdBasicImage getTile(TLinMosaicTileImageKey aKey) {
    return cacheSupport.getMosaicTile(aKey);
  }

  protected void putTile(TLinMosaicTileImageKey aKey, ALcdBasicImage aValue) {
    cacheSupport.putMosaicTile(aKey, aValue);
  }

  protected ALcdBasicImage fetchTile(TLinMosaicTileImageKey aKey) {
    ALcdMultilevelImageMosaic multilevelMosaic = aKey.getMosaic();
    ALcdImageMosaic mosaic = multilevelMosaic.getLevel(aKey.getLevel());
    ALcdBasicImage tile = mosaic.getTile(aKey.getTileX(), aKey.getTileY());
    // An absent tile becomes the MISSING_MOSAIC_TILE marker, so a missing tile still yields a
    // non-null value to store.
    return tile == null ? TLinImageCacheSupport.MISSING_MOSAIC_TILE : tile;
  }

  protected Future<?> schedule(TLinMosaicTileImageKey aKey, Runnable aRunnable, ExecutorService aExecutorService) {
    // Where the executor orders tasks by this priority, as ImageLoadExecutors arranges, tiles of
    // higher levels are taken first.
    Runnable runnable = ImageLoadExecutors.withPriority(aKey.getLevel(), aRunnable);
    return super.schedule(aKey, runnable, aExecutorService);
  }

  @Override
  protected Future schedule(Object key, Runnable runnable, ExecutorService service) {
    // After the cast, the call resolves to the more specific typed overload instead of back to
    // this method.
    return schedule((TLinMosaicTileImageKey) key, runnable, service);
  }

  @Override
  protected Object create(Object key) {
    return fetchTile((TLinMosaicTileImageKey) key);
  }

  @Override
  protected void store(Object key, Object value) {
    putTile((TLinMosaicTileImageKey) key, (ALcdBasicImage) value);
  }

  @Override
  protected Object load(Object key) {
    return getTile((TLinMosaicTileImageKey) key);
  }
}
