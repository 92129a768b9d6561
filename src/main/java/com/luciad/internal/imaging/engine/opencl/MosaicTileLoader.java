/*
 * Loads mosaic tiles for TLinMosaicTileImageKeys through the AsyncLoadingCache base, storing them
 * in a memory-limited cache via TLinImageCacheSupport. A tile is fetched from the key's mosaic
 * level at the key's tile column and row. Each load runnable is tagged with the key's level as its
 * priority before it is submitted.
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

public class MosaicTileLoader extends AsyncLoadingCache {
  private final TLinImageCacheSupport cacheSupport;

  public MosaicTileLoader(ExecutorService aExecutorService, ILinMemoryLimitedCache aCache) {
    super(aExecutorService);
    cacheSupport = new TLinImageCacheSupport(aCache);
  }

  protected ALcdBasicImage getCachedTile(TLinMosaicTileImageKey aKey) {
    return cacheSupport.getMosaicTile(aKey);
  }

  protected void cacheTile(TLinMosaicTileImageKey aKey, ALcdBasicImage ALcdBasicImage) {
    cacheSupport.putMosaicTile(aKey, ALcdBasicImage);
  }

  protected ALcdBasicImage loadTile(TLinMosaicTileImageKey aKey) {
    ALcdMultilevelImageMosaic multilevelMosaic = aKey.getMosaic();
    ALcdImageMosaic mosaic = multilevelMosaic.getLevel(aKey.getLevel());
    ALcdBasicImage tile = mosaic.getTile(aKey.getTileX(), aKey.getTileY());

    // An absent tile is replaced by the MISSING_MOSAIC_TILE marker, so a non-null value is always
    // returned and cached; consumers of the tiles skip the marker.
    return (tile == null) ? TLinImageCacheSupport.MISSING_MOSAIC_TILE : tile;
  }

  protected Future<?> submitTile(TLinMosaicTileImageKey aKey, Runnable aRunnable, ExecutorService aExecutorService) {
    // Higher levels go first only on an executor whose queue orders by this priority, such as one
    // from ImageLoadExecutors.createExecutor.
    aRunnable = ImageLoadExecutors.withPriority(aKey.getLevel(), aRunnable);
    return super.submit(aKey, aRunnable, aExecutorService);
  }

  @Override
  protected Future submit(Object aKey, Runnable aRunnable, ExecutorService aExecutorService) {
    return submitTile((TLinMosaicTileImageKey) aKey, aRunnable, aExecutorService);
  }

  @Override
  protected Object loadData(Object aKey) {
    return loadTile((TLinMosaicTileImageKey) aKey);
  }

  @Override
  protected void storeInCache(Object aKey, Object aValue) {
    cacheTile((TLinMosaicTileImageKey) aKey, (ALcdBasicImage) aValue);
  }

  @Override
  protected Object getCached(Object aKey) {
    return getCachedTile((TLinMosaicTileImageKey) aKey);
  }
}
