package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer2;

/**
 * <p>Level set that wraps each level of a <code>RasterModel</code> in a <code>ShadedTileGrid</code>
 * built with the given buffer, tolerance and reference point.</p>
 */
class ShapeTileGroup
    extends RasterLevelSet {

  public ShapeTileGroup(RasterModel aModel, Buffer2 aBuffer, double aTolerance, ILcdPoint aReferencePoint) {
    super(aModel.getBounds(), createTiles(aModel, aBuffer, aTolerance, aReferencePoint));
  }

  /**
   * One ShadedTileGrid per model level at the same index, all sharing the buffer, tolerance and
   * reference point. Every level is wrapped at construction.
   */
  private static RasterLevel[] createTiles(RasterModel aModel, Buffer2 aBuffer, double aTolerance, ILcdPoint aReferencePoint) {
    RasterLevel[] tiles = new RasterLevel[aModel.getLevelCount()];
    for (int i = 0; i < aModel.getLevelCount(); i++) {
      tiles[i] = new ShadedTileGrid(aModel.getLevel(i), aBuffer, aTolerance, aReferencePoint);
    }
    return tiles;
  }
}
