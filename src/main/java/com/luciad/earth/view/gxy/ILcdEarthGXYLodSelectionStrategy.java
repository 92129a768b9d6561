package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * Interface for selecting the desired LOD for retrieving tiles for Levels Of Detail (LODs) capable <code>ILcdEarthGXYPainter</code>s
 * Specific strategies can be constructed to indicate the preferred LOD in a certain circumstance or location.
 */
public interface ILcdEarthGXYLodSelectionStrategy {

  /**
   * This method returns the level to be used for a certain model, for a specified view.
   *
   * @param aTileSet         the tile set of the model that represents the Earth
   * @param aTileSetCoverage the tile set coverage within the tile set
   * @param aGraphics        the graphics object to compute the level for
   * @param aGXYContext      the GXY context
   * @return the Level (LOD) to be used to get data from.  If -1 is returned, no painting will be done.
   */
  public int getLevel( ILcdEarthTileSet aTileSet,
                       ILcdEarthTileSetCoverage aTileSetCoverage,
                       Graphics aGraphics,
                       ILcdGXYContext aGXYContext );
}
