package com.luciad.internal.earth.tile;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.Bounded;
import com.luciad.util.Cache;

import java.util.Date;

/**
 * Common interface representing a tile.
 */
public interface Tile extends Bounded, Cache {

  /**
   * @return The x column index
   */
  long getTileX();

  /**
   * @return The y row index
   */
  long getTileY();

  /**
   * @return The level index
   */
  int getLevel();

  /**
   * Accessors shared by wrapped and derived tiles. Implementations below mostly forward these to a
   * delegate.
   */
  TileSetCoverage getCoverage();

  ILcdGridReference getReference();

  TileDescriptor getTileGrid();

  Object getUserObject();

  boolean isComplete();

  float getQuality();

  Date getTimestamp();

  /**
   * The tile that identifies this one for derivation. Wrappers may return their delegate, another
   * tile, or themselves.
   */
  com.luciad.earth.tile.Tile getUnderlyingTile();

  /**
   * Indicates whether this tile is valid as a derived tile.
   *
   * @return true if valid; false otherwise
   */
  boolean isDerivedValid();
}
