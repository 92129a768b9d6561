/*
 * Serializes every tile set operation on one monitor so that a delegate unable to handle
 * concurrent access can be shared between threads. Each override takes the lock, calls the same
 * method on the delegate and returns its result. At most one call runs inside the delegate at a
 * time, and a caller waits while another thread's call, including a slow tile production, is in
 * progress. The editable subclass guards its edit methods with the same lock, so edits and reads
 * also exclude each other.
 */
package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * A wrapped tile set that will synchronize every operation. This wrapper allows tile sets, which are not suited for
 * concurrent tile editing and requesting, to still be used by multiple threads.
 */
public class TLcdEarthThreadSafeTileSet
    extends ALcdEarthTileSetWrapper {

  /**
   * Package-private so the editable subclass in this package synchronizes on the very same object.
   * It is final, so every thread sees one monitor for the wrapper's whole life.
   */
  final Object lock = new Object();

  /**
   * Wraps the given tile set in a thread-safe fashion.
   *
   * @param aDelegate the tile set to wrap.
   */
  public TLcdEarthThreadSafeTileSet( ILcdEarthTileSet aDelegate ) {
    super( aDelegate );
  }

  @Override
  public void cancelTile( int aLevel,
                          long aTileX,
                          long aTileY,
                          ILcdEarthTileSetCoverage aCoverage,
                          ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat,
                          ILcdEarthTileSetCallback aCallback,
                          Object aContext ) {
    // cancelTile also waits for the lock, so a cancel cannot reach the delegate while a
    // produceTile on another thread still holds it.
    synchronized ( lock ) {
      getDelegateTileSet().cancelTile( aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext );
    }
  }

  @Override
  public boolean containsTile( ILcdEarthTileSetCoverage aCoverage,
                               int aLevel,
                               long aX,
                               long aY,
                               Object aContext ) {
    synchronized ( lock ) {
      return getDelegateTileSet().containsTile( aCoverage, aLevel, aX, aY, aContext );
    }
  }

  @Override
  public boolean containsTileSetCoverage( String aCoverageName ) {
    synchronized ( lock ) {
      return getDelegateTileSet().containsTileSetCoverage( aCoverageName );
    }
  }

  @Override
  public void dispose() {
    // Waits for any call in progress to leave the delegate before disposing it.
    synchronized ( lock ) {
      getDelegateTileSet().dispose();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    synchronized ( lock ) {
      // Even plain getters take the lock, so they never read the delegate's state in the middle of
      // an edit made through the editable subclass.
      return getDelegateTileSet().getBounds();
    }
  }

  @Override
  public int getLevelCount() {
    synchronized ( lock ) {
      return getDelegateTileSet().getLevelCount();
    }
  }

  @Override
  public long getTileColumnCount( int aLevel ) {
    synchronized ( lock ) {
      return getDelegateTileSet().getTileColumnCount( aLevel );
    }
  }

  @Override
  public long getTileRowCount( int aLevel ) {
    synchronized ( lock ) {
      return getDelegateTileSet().getTileRowCount( aLevel );
    }
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( String aCoverageName ) {
    synchronized ( lock ) {
      return getDelegateTileSet().getTileSetCoverage( aCoverageName );
    }
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( int aIndex ) {
    synchronized ( lock ) {
      return getDelegateTileSet().getTileSetCoverage( aIndex );
    }
  }

  @Override
  public int getTileSetCoverageCount() {
    synchronized ( lock ) {
      return getDelegateTileSet().getTileSetCoverageCount();
    }
  }

  @Override
  public boolean isFormatSupported( ILcdEarthTileSetCoverage aCoverage,
                                    TLcdEarthTileFormat aFormat ) {
    synchronized ( lock ) {
      return getDelegateTileSet().isFormatSupported( aCoverage, aFormat );
    }
  }

  @Override
  public boolean isGeoReferenceSupported( ILcdEarthTileSetCoverage aCoverage,
                                          ILcdGeoReference aGeoReference ) {
    synchronized ( lock ) {
      return getDelegateTileSet().isGeoReferenceSupported( aCoverage, aGeoReference );
    }
  }

  @Override
  public void produceTile( ILcdEarthTileSetCoverage aCoverage,
                           int aLevel,
                           long aTileX,
                           long aTileY,
                           ILcdGeoReference aGeoReference,
                           TLcdEarthTileFormat aFormat,
                           TLcdEarthTileOperationMode aMode,
                           ILcdEarthTileSetCallback aCallback,
                           Object aContext ) {
    // Any callback the delegate invokes before returning runs with the lock held. A callback that
    // calls back into this wrapper on the same thread re-enters the monitor, since Java monitors
    // are reentrant, while other threads wait until it returns.
    synchronized ( lock ) {
      getDelegateTileSet().produceTile(
          aCoverage,
          aLevel,
          aTileX,
          aTileY,
          aGeoReference,
          aFormat,
          aMode,
          aCallback,
          aContext
      );
    }
  }

  @Override
  public ALcdEarthTile produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext ) throws IOException {
    synchronized ( lock ) {
      // An IOException leaves the synchronized block, releasing the lock on its way to the caller.
      return getDelegateTileSet().produceTile( aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext );
    }
  }

  @Override
  public ALcdEarthTile updateTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException {
    synchronized ( lock ) {
      return getDelegateTileSet().updateTile( aEarthTile, aContext );
    }
  }

  @Override
  public void updateTile( ALcdEarthTile aTile,
                          TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback,
                          Object aContext ) {
    synchronized ( lock ) {
      // Same locking as the callback-style produceTile: the delegate's update and any callback it
      // runs before returning happen under the lock.
      getDelegateTileSet().updateTile( aTile, aMode, aCallback, aContext );
    }
  }
}
