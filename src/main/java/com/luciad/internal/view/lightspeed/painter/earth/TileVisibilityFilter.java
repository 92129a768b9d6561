package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexArray;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Determines whether or not a given tile is visible.
 */
public interface TileVisibilityFilter {

  /**
   * Determines whether the given tile is visible or not.
   * @param aTile the tile to check
   * @param aViewTransformation the view transformation
   * @return <code>true</code> if the given tile is visible
   */
  boolean acceptTile(ALcdEarthTile aTile,
                     TLspViewXYZWorldTransformation3D aViewTransformation,
                     double aSurfaceDistance,
                     double aSmallestDistance,
                     TerrainVertexArray aVertexArray,
                     int aLevel);
}
