package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.util.ArrayList;

/**
 * Represents a result of a collect operation.
 */
public class CollectionResult {
  /**
   * The lists are kept by reference, so later changes by the caller show through. The cached tiles
   * may be null.
   */
  private final ALspViewXYZWorldTransformation painter;
  private final ArrayList<TLcdEarthTile> tiles;
  private final ArrayList<TLcdEarthTile> cachedTiles;

  /**
   * Creates a new collection result.
   * @param painter the painter of this result.
   * @param tiles the collected tiles.
   * @param cachedTiles the cached tiles.
   */
  public CollectionResult(ALspViewXYZWorldTransformation painter, ArrayList<TLcdEarthTile> tiles, ArrayList<TLcdEarthTile> cachedTiles) {
    this.painter = painter;
    this.tiles = tiles;
    this.cachedTiles = cachedTiles;
  }

  /**
   * Gets the painter of this result.
   * @return the painter.
   */
  public ALspViewXYZWorldTransformation getPainter() {
    return painter;
  }

  /**
   * Gets the collected tiles.
   * @return the collected tiles.
   */
  public ArrayList<TLcdEarthTile> getTiles() {
    return tiles;
  }

  /**
   * Gets the cached tiles.
   * @return the cached tiles.
   */
  public ArrayList<TLcdEarthTile> getCachedTiles() {
    return cachedTiles;
  }
}
