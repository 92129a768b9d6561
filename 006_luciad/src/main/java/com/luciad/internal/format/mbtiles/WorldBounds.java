/*
 * Computes the whole-world extent in the tile reference by transforming WORLD_BOUNDS from geodetic
 * coordinates. Each create call builds a new transformation and a new result.
 */
package com.luciad.internal.format.mbtiles;

import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.bounds.EditableBounds;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TransformationException;

/**
 * States the bounds of the complete world map for the used tiling scheme.
 */
class WorldBounds {

  private WorldBounds() {
  }

  static ILcdBounds create() {
    ReferenceTransformation transformation = new ReferenceTransformation(new TLcdGeodeticReference(), MBTilesConstants.TILE_REFERENCE);
    EditableBounds result = new EditableBounds();
    try {
      transformation.transformBounds(MBTilesConstants.WORLD_BOUNDS, result);
    } catch (TransformationException e) {
      // A transformation failure is rethrown unchecked, because create declares no checked
      // exception.
      throw new RuntimeException(e);
    }
    return result;
  }
}
