/*
 * Holds, without changing them, the tile set, its coverage, a tile map keyed by TileKey and an
 * optional level for one rendering pass. All four values are fixed at construction.
 */
package com.luciad.earth.render;

import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.earth.util.TileKey;

import java.util.Map;

public class RenderContext {

  private final TileSet model;
  private final TileSetCoverage view;
  private final Map<TileKey, Tile> layerStyles;
  /**
   * Holds -1 when the three-argument constructor is used.
   */
  private final int level;

  public RenderContext(TileSet aModel, TileSetCoverage aView, Map<TileKey, Tile> aLayerStyles) {
    this(aModel, aView, aLayerStyles, -1);
  }

  public RenderContext(TileSet aModel, TileSetCoverage aView, Map<TileKey, Tile> aLayerStyles, int aLevel) {
    model = aModel;
    view = aView;
    layerStyles = aLayerStyles;
    level = aLevel;
  }

  public TileSet getModel() {
    return model;
  }

  public TileSetCoverage getView() {
    return view;
  }

  /**
   * Returns the caller's map itself, not a copy, so changes made through either reference are
   * shared.
   */
  public Map<TileKey, Tile> getLayerStyles() {
    return layerStyles;
  }

  public int getLevel() {
    return level;
  }
}
