/*
 * Lends out tile sets from a blocking pool so that as many threads as there are instances can
 * produce tiles or test for them at the same time. The constructor fills the pool and maps each
 * coverage of the first tile set to its index. produceTile and containsTile take an instance,
 * switch to that instance's coverage at the same index, delegate, and put the instance back in a
 * finally block. dispose takes every instance out of the pool in turn, waiting for borrowed ones,
 * and disposes it.
 */
package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * <p>A tile set that pools multiple tile set instances, so they can be used by
 * multiple threads. This allows tiles to be requested and computed concurrently.</p>
 *
 * <p>Every other operation is forwarded to the first tile set in the array. Except for
 * <code>dispose</code>, which will dispose all tile sets in the array.</p>
 */
public class TLcdEarthMultiTileSet extends ALcdEarthTileSetWrapper {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdEarthMultiTileSet.class.getName() );

  /**
   * dispose counts takes against this, because the queue's size drops while instances are lent
   * out.
   */
  private int tileSetCount;

  private ArrayBlockingQueue<ILcdEarthTileSet> tileSetPool;
  /**
   * Turns a caller's coverage into its position, so the matching coverage of whichever instance is
   * taken can be looked up.
   */
  private HashMap<ILcdEarthTileSetCoverage, Integer> coverageIndices;

  /**
   * Creates a new instance backed by the given tile sets.
   *
   * @param aTileSets the tile sets that will provide tiles for this instance
   */
  public TLcdEarthMultiTileSet( ILcdEarthTileSet[] aTileSets ) {
    super( aTileSets[ 0 ] );

    tileSetCount = aTileSets.length;
    // Capacity equals the number of instances, so put never waits: only instances taken from this
    // queue are put back.
    tileSetPool = new ArrayBlockingQueue<ILcdEarthTileSet>( aTileSets.length );
    tileSetPool.addAll( Arrays.asList( aTileSets ) );

    // With load factor 1 the resize threshold equals the power-of-two capacity; for 3 coverages
    // the capacity is 4, so the 3 entries never trigger a resize.
    coverageIndices = new HashMap<ILcdEarthTileSetCoverage, Integer>( getTileSetCoverageCount(), 1f );
    for ( int i = 0; i < getTileSetCoverageCount(); i++ ) {
      // Coverages are matched by position, so every pooled tile set must list its coverages in the
      // same order as the first one.
      coverageIndices.put( getTileSetCoverage( i ), i );
    }
  }

  @Override
  public void produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    // Unboxing the looked-up Integer throws NullPointerException when aCoverage is not one of the
    // first tile set's coverages.
    int coverageIndex = coverageIndices.get( aCoverage );
    TLinSimpleTileSetCallback cb = new TLinSimpleTileSetCallback();
    ILcdEarthTileSet tileSet = null;
    try {
      // If take is interrupted, tileSet stays null and the finally block has nothing to put back.
      tileSet = tileSetPool.take();
      tileSet.produceTile(
          tileSet.getTileSetCoverage( coverageIndex ),
          aLevel,
          aTileX,
          aTileY,
          aGeoReference,
          aFormat,
          aMode,
          cb,
          aContext
      );
    } catch ( InterruptedException e ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Interrupted while waiting for tileset", e );
      }
      TLinEarthTileSetUtil.reportTileOperationException( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, e );
    } finally {
      try {
        if ( tileSet != null ) {
          tileSetPool.put( tileSet );
        }
      } catch ( InterruptedException e ) {
        sLogger.error( "Interrupted while releasing tileset", e );
      }
    }
    // Runs after the finally block, so the caller's callback executes while the instance is
    // already available to other threads.
    if ( cb.isTileAvailable() ) {
      aCallback.tileAvailable( cb.getTile(), aContext );
    } else {
      aCallback.tileNotAvailable(
          aLevel,
          aTileX,
          aTileY,
          aCoverage,
          aGeoReference,
          aFormat,
          aContext,
          cb.getReason(),
          cb.getException()
      );
    }
  }

  @Override
  public ALcdEarthTile produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext ) throws IOException {
    int coverageIndex = coverageIndices.get( aCoverage );
    ILcdEarthTileSet tileSet = null;
    try {
      tileSet = tileSetPool.take();
      return tileSet.produceTile(
          tileSet.getTileSetCoverage( coverageIndex ),
          aLevel,
          aX,
          aY,
          aGeoReference,
          aFormat,
          aContext
      );
    } catch ( InterruptedException e ) {
      // The interrupt is rethrown as an InterruptedIOException, with the original as cause,
      // because this method may only throw IOException.
      InterruptedIOException ioex = new InterruptedIOException();
      ioex.initCause( e );
      throw ioex;
    } finally {
      try {
        if ( tileSet != null ) {
          tileSetPool.put( tileSet );
        }
      } catch ( InterruptedException e ) {
        sLogger.error( e.getMessage(), e );
      }
    }
  }

  @Override
  public void cancelTile( int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext ) {
  }

  @Override
  public void updateTile( ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    // The tile is handed straight back without using any pooled instance, and the mode is not
    // consulted.
    aCallback.tileAvailable( aTile, aContext );
  }

  @Override
  public ALcdEarthTile updateTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException {
    return aEarthTile;
  }

  @Override
  public boolean containsTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext ) {
    int coverageIndex = coverageIndices.get( aCoverage );
    ILcdEarthTileSet tileSet = null;
    try {
      tileSet = tileSetPool.take();
      return tileSet.containsTile(
          tileSet.getTileSetCoverage( coverageIndex ),
          aLevel,
          aX,
          aY,
          aContext
      );
    } catch ( InterruptedException e ) {
      // An interrupt while waiting for an instance is logged and answered with false, as if the
      // tile were absent.
      sLogger.warn( "Interrupted", e );
      return false;
    } finally {
      try {
        if ( tileSet != null ) {
          tileSetPool.put( tileSet );
        }
      } catch ( InterruptedException e ) {
        sLogger.error( e.getMessage(), e );
      }
    }
  }

  @Override
  public void dispose() {
    int numInstancesDisposed = 0;
    // take blocks until each lent-out instance has been returned, so dispose waits for running
    // calls on the pool to finish.
    while ( numInstancesDisposed < tileSetCount ) {
      try {
        tileSetPool.take().dispose();
        numInstancesDisposed++;
      } catch ( InterruptedException e ) {
        // Interrupts are logged and the loop retries, so dispose still disposes all tileSetCount
        // instances.
        sLogger.warn( "Interrupted" );
      }
    }
  }

}
