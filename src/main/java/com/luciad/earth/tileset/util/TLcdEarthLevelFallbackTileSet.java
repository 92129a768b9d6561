package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.splitter.ILcdEarthTileSplitter;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.HashMap;

/**
 * <p>
 * Implements a level fallback behavior for raster tile sets.
 * When the delegate tile set cannot produce a requested tile, the tile splitter
 * registered for the coverage is used to produce a fallback tile instead.
 * </p>
 */
public class TLcdEarthLevelFallbackTileSet extends ALcdEarthTileSetWrapper {

  /**
   * Declared but not read in the code shown.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthLevelFallbackTileSet.class);

  /**
   * At most one splitter per coverage; a coverage without an entry gets an error instead of a
   * fallback tile.
   */
  private final HashMap<ILcdEarthTileSetCoverage, ILcdEarthTileSplitter> tileSplitters = new HashMap<ILcdEarthTileSetCoverage, ILcdEarthTileSplitter>();

  /**
   * Creates a new tile set with fallback levels enabled for the given delegate tile set.
   *
   * @param aDelegate The raster tile set encapsulated by this fallback level tile set.
   */
  public TLcdEarthLevelFallbackTileSet( ILcdEarthTileSet aDelegate ) {
    super(aDelegate);
  }

  /**
   * Sets a tile splitter on this tile set. The added tile splitter will be used on cache misses
   * to extract higher level tiles from tiles in this tile set.
   *
   * @param aTileSplitter The tile splitter to use on cache misses, or null to remove it.
   * @param aCoverage the coverage for which to use this tile splitter
   */
  public void setTileSplitter( ILcdEarthTileSplitter aTileSplitter, ILcdEarthTileSetCoverage aCoverage ) {
    if ( aTileSplitter != null ) {
      // The splitter must handle the coverage data format, because it splits tiles the delegate
      // produces in that format.
      if ( !getDelegateTileSet().isFormatSupported( aCoverage, aTileSplitter.getDataFormat() ) ) {
        throw new IllegalArgumentException( "tile splitter does not support coverage data format" );
      }
      tileSplitters.put( aCoverage, aTileSplitter );
    } else {
      tileSplitters.remove( aCoverage );
    }
  }

  /**
   * Adds a tile splitter on this tile set. The added tile splitter will be used on cache misses
   * to extract higher level tiles from tiles in this tile set.
   *
   * @param aTileSplitter The tile splitter to use on cache misses.
   */
  public void addTileSplitter( ILcdEarthTileSplitter aTileSplitter ) {
    // The splitter is applied to every current coverage whose format it supports; coverages added
    // to the delegate later are not covered.
    setTileSplitter( aTileSplitter, aTileSplitter.getDataFormat() );
  }

  /**
   * Sets the tile splitter to use for the given data format. The tile splitter will be used on
   * cache misses to extract higher level tiles from tiles in this tile set.
   *
   * @param aTileSplitter The tile splitter for coverages with the given data format
   * @param aDataFormatClass The data format class
   */
  public void setTileSplitter( ILcdEarthTileSplitter aTileSplitter, TLcdEarthTileFormat aDataFormatClass ) {
    for ( int i = 0; i < getTileSetCoverageCount(); i++ ) {
      ILcdEarthTileSetCoverage coverage = getTileSetCoverage( i );
      // Calls the per-coverage overload, so a null splitter here removes splitters for all
      // matching coverages.
      if ( getDelegateTileSet().isFormatSupported( coverage, aDataFormatClass ) ) {
        setTileSplitter( aTileSplitter, coverage );
      }
    }
  }

  /**
   * Returns the tile splitter used by this tile set for the given coverage.
   *
   * @return The tile splitter used by this tile set for the given coverage.
   */
  public ILcdEarthTileSplitter getTileSplitter( ILcdEarthTileSetCoverage aCoverage ) {
    return tileSplitters.get( aCoverage );
  }

  @Override
  public ALcdEarthTile produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext ) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    // Synchronous mode guarantees the callback is filled before the check below.
    produceTile( aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext );
    if ( callback.isTileAvailable() ) {
      return callback.getTile();
    }
    if ( callback.getException() != null ) {
      throw new IOException( callback.getException() );
    }
    return null;
  }

  @Override
  public void produceTile( ILcdEarthTileSetCoverage aCoverage,
                           int aLevel,
                           long aTileX, long aTileY,
                           ILcdGeoReference aGeoReference,
                           TLcdEarthTileFormat aFormat,
                           TLcdEarthTileOperationMode aMode,
                           ILcdEarthTileSetCallback aCallback,
                           Object aContext
  ) {

    // When the delegate produces no tile and reports no error,
    // the tile splitter of the coverage is used to produce a fallback tile.

    TLinSimpleTileSetCallback localCallback = new TLinSimpleTileSetCallback();
    // The delegate always runs synchronously whatever aMode says, so this call blocks the caller
    // until the delegate finishes.
    super.produceTile( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, localCallback, aContext );

    if ( localCallback.isTileAvailable() ) {
      aCallback.tileAvailable( localCallback.getTile(), aContext );
      return;
    } else {
      // report error as completion of operation
      if ( localCallback.getException() != null ) {
        TLinEarthTileSetUtil.reportTileOperationException( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, localCallback.getException() );
        return;
      }
    }

    ILcdEarthTileSplitter tileSplitter = tileSplitters.get( aCoverage );
    // A miss with no splitter is reported as an error through the callback rather than thrown.
    if ( tileSplitter == null ) {
      TLinEarthTileSetUtil.reportTileOperationException( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, new IllegalArgumentException( "No tile splitter found for coverage " + aCoverage ) );
      return;
    }

    // if cache miss
    TLinEarthTileSetUtil.produceFallbackTile( tileSplitter, getDelegateTileSet(), aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, aCallback, aContext );
  }

  @Override
  public ALcdEarthTile updateTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    updateTile( aEarthTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext );
    if ( callback.getException() != null ) {
      throw new IOException( callback.getException() );
    }
    return callback.getTile();
  }

  @Override
  public void updateTile( ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    // Updating is done by producing the tile again with the same coordinates, reference and
    // format.
    produceTile( aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getGeoReference(), aTile.getDataFormat(), aMode, aCallback, aContext );
  }

  @Override
  public void cancelTile( int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext ) {
  }

}
