/*
 * Tile set that delegates to another but exposes just one given coverage, matched by name in the
 * string lookups.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.earth.tileset.async.DelegatingTileSet;

public class SingleCoverageTileSource extends DelegatingTileSet {

  private final TileSetCoverage coverage;

  public SingleCoverageTileSource( TileSet aDelegate, TileSetCoverage aCoverage ) {
    super( aDelegate );
    coverage = aCoverage;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public TileSetCoverage getTileSetCoverage( int aIndex ) {
    if ( aIndex != 0 ) {
      // Only index 0 is valid; for example index 1 throws with the message "1 is not in [0,1[".
      throw new IndexOutOfBoundsException( aIndex + " is not in [0,1[" );
    }
    return coverage;
  }

  @Override
  public boolean containsTileSetCoverage( String aId ) {
    // A null id gives false, since equals on a non-null name returns false for null.
    return coverage.getName().equals( aId );
  }

  @Override
  public TileSetCoverage getTileSetCoverage( String aId ) {
    return containsTileSetCoverage( aId ) ? coverage : null;
  }
}
