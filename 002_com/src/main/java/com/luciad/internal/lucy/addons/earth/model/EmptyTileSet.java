/*
 * A tile set with fixed level, row and column counts and bounds but no content. It reports zero
 * coverages, supports no geo reference or format, and throws UnsupportedOperationException when
 * asked for a tile. OtfTerrainModel uses it as the base tile set of all-in-memory models.
 * OtfTerrainTileSource uses it to supply the texture grid when the base tile set has no texture
 * coverage, so the layer and composite tile sets still get bounds and counts.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.AbstractTileSet;
import com.luciad.earth.tileset.TileDataFormat;
import com.luciad.earth.tileset.TileRequestContext;
import com.luciad.earth.tileset.TileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

class EmptyTileSet extends AbstractTileSet {
  private final ILcdBounds bounds;


  public EmptyTileSet( int levelCount, int rowCount, int columnCount, ILcdBounds bounds ) {
    super( levelCount, rowCount, columnCount );
    this.bounds = bounds;
  }

  @Override
  public void produceTile( ILcdEarthTileSetCoverage part, int level, long row, long column,
                           ILcdGeoReference modelRef, TileDataFormat format, TileSetCallback chunk,
                           TileRequestContext next, Object sender ) {
    // Requests are refused outright; callers see zero coverages and no supported formats, so there
    // is no valid tile to ask for.
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 0;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( int index ) {
    return null;
  }

  @Override
  public boolean isGeoReferenceSupported( ILcdEarthTileSetCoverage coverage, ILcdGeoReference modelRef ) {
    return false;
  }

  @Override
  public boolean isFormatSupported( ILcdEarthTileSetCoverage coverage, TileDataFormat format ) {
    return false;
  }


}
