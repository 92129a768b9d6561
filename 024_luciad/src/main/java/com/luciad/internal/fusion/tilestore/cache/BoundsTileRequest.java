/*
 * Turns a view rectangle and pixel scales into a tile request: the owning model's levelFor picks
 * the level, FocusPointHelper selects the tiles over the rectangle at that level, and object
 * bounds are tested against the same rectangle.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tilestore.matrix.TileMatrixSet;
import com.luciad.internal.earth.tiling.TileGridReference;
import com.luciad.internal.fusion.core.points.FocusPointHelper;
import com.luciad.shape.ILcdBounds;

class BoundsTileRequest implements TileRequest {
  private final ILcdBounds bounds;
  private final double scaleX;
  private final double scaleY;
  private boolean useCoverageScales;
  final VectorCoverageModel owner;

  public BoundsTileRequest(VectorCoverageModel owner, ILcdBounds aBounds, double aScaleX, double aScaleY, boolean aUseCoverageScales) {
    this.owner = owner;
    scaleX = aScaleX;
    scaleY = aScaleY;
    bounds = aBounds;
    useCoverageScales = aUseCoverageScales;
  }

  @Override
  public TileSet createTileSet(TileMatrixSet aTileStore, TileGridReference aReference) {
    // Both arguments go unused; the owner's grid reference is used instead.
    return FocusPointHelper.selectTiles(owner.levelFor(scaleX, scaleY, useCoverageScales), owner.earthReference, bounds);
  }

  @Override
  public boolean intersects(ObjectState paintables) {
    return bounds.interacts2D(paintables.getBounds());
  }
}
