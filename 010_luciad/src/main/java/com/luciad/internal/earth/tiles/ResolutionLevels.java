/*
 * Coverage that stores a tile width, tile height and pixel density for each resolution level and
 * answers lookups by indexing those arrays. One constructor gives every level of the given tile
 * set the same tile size and computes each level's density with CoverageLookup; the other keeps
 * caller-supplied arrays.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.AbstractTileSetCoverage;
import com.luciad.earth.tileset.FeatureCoverage;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetMetadata;
import com.luciad.internal.earth.coverage.CoverageLookup;
import com.luciad.reference.ReferenceSystem;

public class ResolutionLevels extends AbstractTileSetCoverage implements FeatureCoverage {

  private final double[] pixelDensities;
  private final int[] tileWidths;
  private final int[] tileHeights;

  public ResolutionLevels( TileSet aTileSet, String aName, TileSetMetadata aMetadata, TileDescriptor aDescriptor, ReferenceSystem aRefSys, int aWidth, int aHeight ) {
    super( aName, aMetadata, aDescriptor, aRefSys );

    tileWidths = new int[aTileSet.getLevelCount()];
    tileHeights = new int[aTileSet.getLevelCount()];
    pixelDensities = new double[aTileSet.getLevelCount()];

    for ( int i = 0; i < pixelDensities.length; i++ ) {
      tileWidths[i] = aWidth;
      tileHeights[i] = aHeight;
      // Width and height for level i are stored first because the density is computed from
      // getTileWidth(i) and getTileHeight(i).
      pixelDensities[i] = ( CoverageLookup.computePixelDensity( aTileSet, i, getTileWidth( i ), getTileHeight( i ) ) );
    }
  }

  public ResolutionLevels( String aName, TileSetMetadata aMetadata, TileDescriptor aDescriptor, ReferenceSystem aRefSys, int[] aWidths, int[] aHeights, double[] aDensities ) {
    super( aName, aMetadata, aDescriptor, aRefSys );
    // The arrays are kept, not copied, so later changes by the caller show through; each needs one
    // element per level.
    tileWidths = aWidths;
    tileHeights = aHeights;
    pixelDensities = aDensities;
  }

  @Override
  public double getPixelDensity( int aLevel ) {
    // A level outside the arrays throws ArrayIndexOutOfBoundsException.
    return pixelDensities[aLevel];
  }

  @Override
  public int getTileWidth( int aLevel ) {
    return tileWidths[aLevel];
  }

  @Override
  public int getTileHeight( int aLevel ) {
    return tileHeights[aLevel];
  }
}
