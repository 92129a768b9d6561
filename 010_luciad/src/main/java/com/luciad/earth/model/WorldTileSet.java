/*
 * Supplies the default whole-world coverage that EarthRepositoryModelEncoder.writeRepository
 * passes when no coverage is given. It holds no tile set coverages, and any tile request is
 * answered at once with empty results.
 */
package com.luciad.earth.model;

import com.luciad.earth.tileset.AbstractTileSet;
import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * A tile set spanning the whole world, without any tile set coverage.
 */
class WorldTileSet extends AbstractTileSet {
  /**
   * Corner at longitude -180, latitude -90, spanning 360 by 180 degrees: the full lon/lat extent.
   */
  private final ILcdBounds bounds = new TLcdLonLatBounds( -180.0, -90.0, 360.0, 180.0 );

  public WorldTileSet() {
    super(24, 2L, 4L);
  }

  @Override
  public void produceTile(TileSetCoverage aTileSetCoverage, int aLevel, long aTileI, long aTileJ, ILcdGeoReference aTileReference, TileDescriptor tileDescriptor, ExecutionMode aResponseType, TileListener aListener, Object aUserData) {
    // Reports the tile as produced right away, whatever the execution mode, passing null for both
    // trailing results.
    aListener.tileProduced( aLevel, aTileI, aTileJ, aTileSetCoverage, aTileReference, tileDescriptor, aUserData, null, null);
  }

  @Override
  public ILcdBounds getBounds(){
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 0;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    // The coverage count is zero, so every index is out of range.
    throw new IndexOutOfBoundsException();
  }
}
