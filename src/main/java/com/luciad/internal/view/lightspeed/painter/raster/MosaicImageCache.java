package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.cache.TLinImageCacheSupport;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.util.TLinWeakCache;
import com.luciad.model.ILcdModelReference;

/**
 * The image cache for one particular mosaic.
 * This cache loads tiles on request and stores them for later re-use;
 * tiles that could not be loaded are remembered as missing.
 */
public class MosaicImageCache {
  /**
   * Sentinel instances compared by identity; callers must test with == and not treat them as real
   * tiles.
   */
  public static final ALcdBasicImage unknownTile = TLinImageCacheSupport.UNKNOWN_MOSAIC_TILE;
  public static final ALcdBasicImage missingTile = TLinImageCacheSupport.MISSING_MOSAIC_TILE;

  private final ALcdMultilevelImageMosaic mosaic;
  private final ILcdModelReference fModelReference;
  private final int levelCount;
  private final ELcdImageSamplingMode fSamplingMode;

  /**
   * Loaded tiles are held weakly and may disappear, after which they are loaded again; missing
   * keys are kept in a bounded LRU of 1000 entries.
   */
  private final TLinWeakCache<MosaicTileKey, ALcdBasicImage> tileCache = new TLinWeakCache<MosaicTileKey, ALcdBasicImage>();
  private final TLinLRUCache<MosaicTileKey, Boolean> missingTileCache = new TLinLRUCache<MosaicTileKey, Boolean>(1000);

  public MosaicImageCache(ALcdMultilevelImageMosaic aGeometry) {
    mosaic = aGeometry;
    fModelReference = aGeometry.getConfiguration().getImageReference();
    levelCount = mosaic.getConfiguration().getNumberOfLevels();
    // The sampling mode is taken from level 0 only and applies to the whole mosaic.
    fSamplingMode = mosaic.getLevel(0).getConfiguration().getSamplingMode();
  }

  /**
   * Returns the tile image with the specified key, loading it into the cache
   * when needed. If the tile is missing, null is returned.
   *
   * @param aKey the mosaic tile key
   * @see #getOrLoadTile(MosaicTileKey, boolean)
   */
  public ALcdBasicImage getTileImage(MosaicTileKey aKey) {
    ALcdBasicImage image = getOrLoadTile(aKey, true);
    return image == missingTile ? null : image;
  }

  /**
   * Returns the tile image with the specified key from the cache.
   *
   * @param aKey        the mosaic tile key
   * @param aCanLoad    if true, the image will be loaded into the cache when not available
   * @return the tile image, {@link #missingTile} if the tile is missing, or {@link #unknownTile} if it
   *         is not in the cache and was not loaded
   */
  public ALcdBasicImage getOrLoadTile(MosaicTileKey aKey, boolean aCanLoad) {
    // Levels beyond the mosaic's range report missing rather than failing in getLevel.
    if (aKey.getLevel() >= levelCount) {
      return missingTile;
    }

    ALcdBasicImage image;
    synchronized (this) {
      if (missingTileCache.containsKey(aKey)) {
        return missingTile;
      }
      image = tileCache.get(aKey);
    }

    // Loading happens outside the lock so a slow load does not block other callers; two threads
    // may both load the same tile, and the last one to finish is the one stored.
    if (image == null && aCanLoad) {
      image = loadTile(aKey);
      synchronized (this) {
        if (image == null) {
          image = missingTile;
          // A null load is remembered, so the tile is not requested again until the LRU evicts the
          // key.
          missingTileCache.put(aKey, Boolean.TRUE);
        } else {
          tileCache.put(aKey, image);
        }
      }
    }

    // unknownTile tells the caller that nothing was cached and loading was not allowed.
    return image == null ? unknownTile : image;
  }

  private ALcdBasicImage loadTile(MosaicTileKey aKey) {
    ALcdImageMosaic level = mosaic.getLevel(aKey.getLevel());
    return level.getTile(aKey.getTileX(), aKey.getTileY());
  }

  public ALcdMultilevelImageMosaic getMosaic() {
    return mosaic;
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public ELcdImageSamplingMode getSamplingMode() {
    return fSamplingMode;
  }
}
