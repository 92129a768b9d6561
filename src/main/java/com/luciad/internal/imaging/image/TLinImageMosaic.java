/*
 * Wraps every given tile once at construction and keeps the wrapped tiles in a map, so getTile is
 * a plain lookup that returns the same object on each call.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;

import java.util.HashMap;
import java.util.Map;

/**
 * An image mosaic of one level whose tiles are all given up front, keyed by level, column and row.
 * A tile that was not given is null.
 */
public class TLinImageMosaic extends ALinImageMosaic {

  private final int level;
  private final Map<TileKey, ALcdBasicImage> tiles = new HashMap<>();

  /**
   * Creates the mosaic of the given level from the given tiles; each tile is wrapped once, like the
   * tile of a single image mosaic, so that it carries the mosaic context.
   */
  public TLinImageMosaic(ALcdImageMosaic.Configuration aConfig, int aLevel, Map<TileKey, ALcdBasicImage> aTiles) {
    super(aConfig);
    level = aLevel;
    for (Map.Entry<TileKey, ALcdBasicImage> entry : aTiles.entrySet()) {
      TileKey key = entry.getKey();
      // Only the key's column and row go into the wrap, with a byte count of 0.
      tiles.put(key, createMosaicTile(key.getColumn(), key.getRow(), entry.getValue(), 0));
    }
  }

  @Override
  public ALcdBasicImage getTile(long aTileX, long aTileY) {
    // The lookup key carries this mosaic's level together with the asked column and row.
    return tiles.get(new TileKey(level, aTileX, aTileY));
  }
}
