package com.luciad.earth.painter;

import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.view.gxy.GXYContext;

import java.awt.Graphics;

/**
 * Interface for painting a single tile.
 */
public interface TileRenderer {
  /**
   * Requests the rendering a given tile set and coverage
   *
   * @param aTileSet    The tileset to render
   * @param aCoverage   the coverage to render
   * @param aGraphics   the graphics object to render to
   * @param aGXYContext the gxy context for this render operation
   */
  public int renderTile(TileSet aTileSet, TileSetCoverage aCoverage, Graphics aGraphics, GXYContext aGXYContext);
}
