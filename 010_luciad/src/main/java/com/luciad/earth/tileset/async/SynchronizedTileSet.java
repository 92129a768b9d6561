/*
 * Serializes access to one wrapped tile set. Each method overridden here takes the shared lock,
 * calls the same method on the delegate with unchanged arguments and returns its result, so no two
 * of these calls reach the delegate at once. The lock is held only until the delegate call
 * returns, and each call takes it separately. A sequence such as getLevelCount followed by
 * getTileColumnCount is therefore not atomic. SynchronizedWritableTileSet reuses the same lock for
 * its write methods.
 */
package com.luciad.earth.tileset.async;

import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.TileListener;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * Adds synchronization capabilities to a non-thread-safe TileSet.
 * The decorator makes sure that only one thread at a time can use the underlying tile set. To process several requests at the
 * same time, consider using a {@link PooledTileSet}.
 */
public class SynchronizedTileSet extends DelegatingTileSet {

  /**
   * Package-private and final so SynchronizedWritableTileSet guards its repository calls with this
   * same monitor, which means a write there and a read here never overlap. Using a dedicated
   * object rather than this keeps outside code that synchronizes on the instance from blocking
   * these calls.
   */
  final Object lock = new Object();

  public SynchronizedTileSet(TileSet aDelegateTileSet) {
    super(aDelegateTileSet);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor, TileListener aListener, Object aContext) {
    synchronized (lock) {
      getDelegateTileSet().cancelTile(aLevel, aTileX, aTileY, aCoverage, aTileReference, aTileDescriptor, aListener, aContext);
    }
  }

  @Override
  public boolean containsTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext) {
    synchronized (lock) {
      return getDelegateTileSet().containsTile(aCoverage, aLevel, aTileX, aTileY, aContext);
    }
  }

  @Override
  public boolean containsTileSetCoverage(String aName) {
    synchronized (lock) {
      return getDelegateTileSet().containsTileSetCoverage(aName);
    }
  }

  /**
   * Waits for any in-flight delegated call to return before disposing, since both need the same
   * lock.
   */
  @Override
  public void dispose() {
    synchronized (lock) {
      getDelegateTileSet().dispose();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    synchronized (lock) {
      return getDelegateTileSet().getBounds();
    }
  }

  @Override
  public int getLevelCount() {
    synchronized (lock) {
      return getDelegateTileSet().getLevelCount();
    }
  }

  /**
   * The level argument is passed on unchecked, so the result for an out-of-range level is whatever
   * the delegate gives.
   */
  @Override
  public long getTileColumnCount(int aLevel) {
    synchronized (lock) {
      return getDelegateTileSet().getTileColumnCount(aLevel);
    }
  }

  @Override
  public long getTileRowCount(int aLevel) {
    synchronized (lock) {
      return getDelegateTileSet().getTileRowCount(aLevel);
    }
  }

  @Override
  public TileSetCoverage getTileSetCoverage(String aName) {
    synchronized (lock) {
      return getDelegateTileSet().getTileSetCoverage(aName);
    }
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    synchronized (lock) {
      return getDelegateTileSet().getTileSetCoverage(aIndex);
    }
  }

  @Override
  public int getTileSetCoverageCount() {
    synchronized (lock) {
      return getDelegateTileSet().getTileSetCoverageCount();
    }
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage aCoverage, TileDescriptor aDescriptor) {
    synchronized (lock) {
      return getDelegateTileSet().isFormatSupported(aCoverage, aDescriptor);
    }
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aCoverage, ILcdGeoReference aReference) {
    synchronized (lock) {
      return getDelegateTileSet().isGeoReferenceSupported(aCoverage, aReference);
    }
  }

  /**
   * The lock covers only the call itself. If the delegate finishes the request on another thread,
   * the listener is called there without the lock. A listener called on this thread runs while the
   * lock is held, and because Java monitors are reentrant it may call back into this tile set.
   */
  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor,
                          ExecutionMode executionMode, TileListener aListener, Object aContext) {
    synchronized (lock) {
      getDelegateTileSet().produceTile(aCoverage, aLevel, aTileX, aTileY, aTileReference, aTileDescriptor, executionMode, aListener, aContext);
    }
  }

  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor,
                          Object aContext) throws IOException {
    synchronized (lock) {
      return getDelegateTileSet().produceTile(aCoverage, aLevel, aTileX, aTileY, aTileReference, aTileDescriptor, aContext);
    }
  }

  /**
   * Both updateTile forms and both produceTile forms share the one lock, so a slow blocking update
   * stalls every other caller until the delegate returns.
   */
  @Override
  public Tile updateTile(Tile aTile, Object aContext) throws IOException {
    synchronized (lock) {
      return getDelegateTileSet().updateTile(aTile, aContext);
    }
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode executionMode, TileListener aListener, Object aContext) {
    synchronized (lock) {
      getDelegateTileSet().updateTile(aTile, executionMode, aListener, aContext);
    }
  }
}
