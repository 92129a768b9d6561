package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.TileValueReader;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @exclude
 * Internal helper class that holds a bounds index of VPF tiles.
 */
class TileIndex {
  /**
   * Shared by all instances; used only to report read failures of individual tiles so one bad tile
   * does not stop the others.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TileIndex.class.getName() );
  private TLcd2DBoundsIndexedModel tileModel = new TLcd2DBoundsIndexedModel();
  private TLcdVPFTile[] tiles;

  /**
   * Creates a new TileIndex instance for the specified set of tiles.
   *
   * @param aTiles The set of tiles for which to create the tile index.
   */
  public TileIndex( TLcdVPFTile[] aTiles ) {
    for ( int i = 0; i < aTiles.length; i++ ) {
      // Each tile is indexed by its 2D bounds so region queries only visit tiles whose bounds
      // interact with the requested area.
      tileModel.addElement( aTiles[ i ], 2 );
    }
    // The caller's array is kept as is, so later changes to it show through getTiles but are not
    // reflected in the bounds index.
    this.tiles = aTiles;
  }

  /**
   * Returns the tiles added to this tile index
   *
   * @return the tiles added to this tile index
   */
  public TLcdVPFTile[] getTiles() {
    return tiles;
  }

  /**
   * Gets the tiles in the bounds passed as parameter
   *
   * @param aBounds the given bounds
   */
  public TLcdVPFTile[] getTilesIn( ILcdBounds aBounds ) {
    TileCollector collector = new TileCollector();
    // Collects every tile whose bounds interact with aBounds, with no extra margin; an area
    // touching no tile yields an empty array.
    tileModel.applyOnInteract2DBounds( aBounds, true, collector, 0.0, 0.0 );
    TLcdVPFTile[] tiles = new TLcdVPFTile[ collector.getTiles().size() ];
    collector.getTiles().toArray( tiles );
    return tiles;
  }

  /**
   * Applies the specified operation to the tiles intersecting with the specified bounds, on the specified feature type.
   *
   * @param aBounds       the surface bounds of the region on which the operation needs to be applied.
   * @param aFeatureClass the feature class on which the operation needs to be applied.
   * @param aFunction     the operation needing to be applied.
   * @param aMinSizeX     passed on to the tiles.
   * @param aMinSizeY     passed on to the tiles.
   * @param aIncludePoints
   *                      true if points need to be included, false otherwise.
   *
   * @return always 0.
   */
  public int applyToTiles( ILcdBounds aBounds, TLcdVPFFeatureClass aFeatureClass, TileValueReader aFunction, double aMinSizeX,
                           double aMinSizeY, boolean aIncludePoints ) {
    TileApplier applier = new TileApplier( aBounds, aFeatureClass, aFunction, aMinSizeX, aMinSizeY, aIncludePoints );
    // Each interacting tile is visited in turn; a tile that fails with an IOException is logged
    // and skipped, and the rest are still processed.
    tileModel.applyOnInteract2DBounds( aBounds, true, applier, 0.0, 0.0 );
    return 0;
  }

  /**
   * Gathers every object passed to it, in visiting order; returning true keeps the traversal going
   * over all matches.
   */
  private static class TileCollector implements ILcdFunction {
    private List tiles = new ArrayList();

    public List getTiles() {
      return tiles;
    }

    @Override
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      tiles.add( aObject );
      return true;
    }
  }

  private static class TileApplier implements ILcdFunction {
    private ILcdBounds bounds;
    private TLcdVPFFeatureClass featureClass;
    private TileValueReader function;
    private double minSizeX;
    private double minSizeY;
    private boolean includePoints;

    public TileApplier( ILcdBounds aBounds, TLcdVPFFeatureClass aFeatureClass, TileValueReader aFunction, double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) {
      bounds = aBounds;
      featureClass = aFeatureClass;
      function = aFunction;
      minSizeX = aMinSizeX;
      minSizeY = aMinSizeY;
      includePoints = aIncludePoints;
    }

    @Override
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      // Only TLcdVPFTile instances are added to the index, so this cast holds for every element
      // visited.
      TLcdVPFTile tile = ( TLcdVPFTile ) aObject;
      try {
        tile.countPrimitives( bounds, featureClass, function, minSizeX, minSizeY, includePoints );
      } catch ( IOException e ) {
        sLogger.error( "Error while performing countPrimitives: ", e );
      }
      // Always true so a failing tile never cuts short the traversal of the remaining tiles.
      return true;
    }
  }
}
