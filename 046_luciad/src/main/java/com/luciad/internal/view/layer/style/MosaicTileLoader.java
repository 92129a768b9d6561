package com.luciad.internal.view.layer.style;

import com.luciad.internal.imaging.image.ImageCropper;
import com.luciad.internal.imaging.loading.ImageLoader;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.BoundedMap;
import com.luciad.internal.util.CacheMap;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Helper class for {@link com.luciad.internal.view.lightspeed.painter.raster.mosaic.cache.RasterPainter}.
 */
public class MosaicTileLoader {
  public static final com.luciad.imaging.BasicImage PENDING_TILE = ImageLoader.PENDING_IMAGE;
  public static final com.luciad.imaging.BasicImage EMPTY_TILE = ImageLoader.EMPTY_IMAGE;

  private final com.luciad.imaging.MultilevelImageMosaic dataset;
  private final ILcdModelReference modelReference;
  private final int levelCount;
  private final com.luciad.imaging.TileSetInfo dataType;

  private final CacheMap<MosaicTileKey, com.luciad.imaging.BasicImage> tileCache = new CacheMap<MosaicTileKey, com.luciad.imaging.BasicImage>();
  /**
   * Remembers up to 1000 keys whose load returned null, so they are not retried.
   */
  private final BoundedMap<MosaicTileKey, Boolean> failedTiles = new BoundedMap<MosaicTileKey, Boolean>(1000);

  public MosaicTileLoader(com.luciad.imaging.MultilevelImageMosaic aDataset) {
    // Levels and data type come from the clipped dataset, while the model reference comes from the
    // unclipped one.
    dataset = clipToWorldBounds(aDataset);
    modelReference = aDataset.getMultilevelMosaicConfiguration().getModelReference();
    levelCount = dataset.getMultilevelMosaicConfiguration().getLevelCount();
    // The data type is taken from level 0 only.
    dataType = dataset.getMosaicLevel(0).getMosaicConfiguration().getDataType();
  }

  private static com.luciad.imaging.MultilevelImageMosaic clipToWorldBounds(com.luciad.imaging.MultilevelImageMosaic aDataset) {
    // Only geodetic datasets wider than 360 or taller than 180 are clipped, down to those sizes.
    if (!ReferenceUtil.isGeodeticReference(aDataset.getMultilevelMosaicConfiguration().getModelReference())) {
      return aDataset;
    }
    if (aDataset.getBounds().getWidth() <= 360 && aDataset.getBounds().getHeight() <= 180) {
      return aDataset;
    }
    ILcd2DEditableBounds lBounds = aDataset.getBounds().cloneAs2DEditableBounds();
    if (aDataset.getBounds().getWidth() > 360) {
      lBounds.setWidth(360);
    }
    if (aDataset.getBounds().getHeight() > 180) {
      lBounds.setHeight(180);
    }
    return ImageCropper.crop(aDataset, lBounds);

  }

  /**
   * Get the raster tile for the given key.
   * If no such tile, or an error occured, null will be returned.
   */
  public com.luciad.imaging.BasicImage getTile(MosaicTileKey aKey) {
    // With aLoad true the result is never PENDING_TILE, so null here means no level, an empty tile
    // or an earlier failure.
    com.luciad.imaging.BasicImage lResult = getOrLoadTile(aKey, true);
    if (lResult == EMPTY_TILE) {
      lResult = null;
    }
    return lResult;
  }

  /**
   * Gets the tile for aKey from the cache, loading it if requested.
   *
   * @param aKey  The key whose tile to get.
   * @param aLoad {@code true} if the tile should be loaded from the model if not in cache
   * @return the tile, {@link #EMPTY_TILE} if it is not available, or {@link #PENDING_TILE} if it is not loaded.
   */
  public com.luciad.imaging.BasicImage getOrLoadTile(MosaicTileKey aKey, boolean aLoad) {
    // Levels past the last one are EMPTY_TILE without touching the dataset or the failure map.
    if (aKey.getLevel() >= levelCount) {
      return EMPTY_TILE;
    }

    com.luciad.imaging.BasicImage lResult;
    // The lock covers only map access, and loading happens outside it. Two threads may load the
    // same key at once; the last put wins.
    synchronized (this) {
      if (failedTiles.containsKey(aKey)) {
        // Prevent loading exceptional tiles over and over
        return EMPTY_TILE;
      }
      lResult = tileCache.get(aKey);
    }
    if (lResult == null && aLoad) {
      lResult = loadTile(aKey);
      synchronized (this) {
        // A null load is recorded as a failure instead of being cached in tileCache, so later
        // calls return EMPTY_TILE at the check above.
        if (lResult == null) {
          // Cache and return the empty tile
          lResult = EMPTY_TILE;
          failedTiles.put(aKey, Boolean.TRUE);
        } else {
          tileCache.put(aKey, lResult);
        }
      }
    }

    // Null here only when aLoad is false and the tile is not cached.
    return lResult != null ? lResult : PENDING_TILE;
  }

  private com.luciad.imaging.BasicImage loadTile(MosaicTileKey aKey) {
    return dataset.getMosaicLevel(aKey.getLevel()).getTile(aKey.getTileX(), aKey.getTileY());
  }

  public com.luciad.imaging.MultilevelImageMosaic getDataset() {
    return dataset;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public com.luciad.imaging.TileSetInfo getDataType() {
    return dataType;
  }
}
