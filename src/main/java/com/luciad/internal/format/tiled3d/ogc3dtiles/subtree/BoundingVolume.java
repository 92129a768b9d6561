package com.luciad.internal.format.tiled3d.ogc3dtiles.subtree;

import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.SubdivisionScheme;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.ILcdBounds;

/**
 * Represents a region and provides a way to subdivide this region according to the rules of the 3D Tiles standard.
 */
public interface BoundingVolume {

  /**
   * @return The bounds represented by this region.
   */
  ILcdBounds getBounds();

  /**
   * Creates a subregion of this region, according to the given subdivision scheme.
   *
   * @param tile   Coordinates telling how this subregion is contained inside the current region.
   * @param scheme Tells how child volumes relate to the current region.
   * @return A subregion of this region.
   */
  BoundingVolume getSubtree(TileIndex tile, SubdivisionScheme scheme);
}
