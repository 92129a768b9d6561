/*
 * Tile set that describes a raster pyramid (level count, row and column counts, bounds and one
 * coverage) but produces no tile data. Synchronous requests return null, and asynchronous ones
 * report the tile as not available straight away. Its single coverage is a ResolutionLevels that
 * gives every level the same tile width and height.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.AbstractTileSet;
import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.earth.tileset.TileSetMetadata;
import com.luciad.reference.ReferenceSystem;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

public class RasterTileSet extends AbstractTileSet {

  private final ILcdBounds bounds;
  private final FeatureCoverage tileSetCoverage;

  public RasterTileSet( int aLevelCount, long aRowCount, long aColCount, ILcdBounds aBounds, String aName, TileSetMetadata aMetadata, TileDescriptor aDescriptor, ReferenceSystem aRefSys, int aWidth, int aHeight ) {
    super( aLevelCount, aRowCount, aColCount );

    bounds = aBounds;
    // ResolutionLevels reads getLevelCount from this, so it can only be created after the super
    // call.
    tileSetCoverage = new ResolutionLevels( this, aName, aMetadata, aDescriptor, aRefSys, aWidth, aHeight );
  }

  @Override
  public Tile produceTile( TileSetCoverage aCoverage, int aLevel, long aCol, long aRow, ReferenceSystem aRefSys, TileDescriptor aDescriptor, Object aContext ) throws IOException {
    return null;
  }

  @Override
  public void produceTile( TileSetCoverage aCoverage, int aLevel, long aCol, long aRow, ReferenceSystem aRefSys, TileDescriptor aDescriptor, ExecutionMode aMode, TileListener aTileListener, Object aContext ) {
    // Reports at once on the calling thread, with no URL and no exception, whatever the mode.
    aTileListener.tileNotAvailable( aLevel, aCol, aRow, aCoverage, aRefSys, aDescriptor, aContext, null, null );
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public TileSetCoverage getTileSetCoverage( int aIndex ) {
    // The index is ignored; any value returns the one coverage.
    return tileSetCoverage;
  }

  public FeatureCoverage getCoverage() {
    return tileSetCoverage;
  }
}
