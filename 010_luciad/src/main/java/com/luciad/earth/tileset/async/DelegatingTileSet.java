/*
 * Base TileSet decorator that forwards each call, with unchanged arguments, to one wrapped TileSet
 * and returns its result. Subclasses override only what they change. AsyncTileSet intercepts the
 * asynchronous produce, update and cancel calls and dispose. FilteredTileSet replaces the two
 * index-based coverage accessors. The blocking produceTile and updateTile variants are not
 * overridden by either subclass, so they still run on the caller's thread.
 */
package com.luciad.earth.tileset.async;

import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * <p>A TileSet decorator.</p>
 * <p/>
 * <p>All non-overridden methods delegate to their counterpart of the delegate TileSet.</p>
 */
public abstract class DelegatingTileSet implements TileSet {

  /**
   * Private and assigned only in the constructor, so every forwarded call reaches the same TileSet
   * for the decorator's whole life.
   */
  private TileSet delegate;

  /**
   * Creates a new decorator.
   *
   * @param delegate the TileSet to decorate
   */
  public DelegatingTileSet(TileSet delegate) {
    this.delegate = delegate;
  }

  /**
   * Queued tasks use this to call the wrapped set directly, bypassing AsyncTileSet's own
   * overrides, so running a task never queues it again.
   */
  public TileSet getDelegateTileSet() {
    return delegate;
  }


  //--- TileSetAsync ------------------------------------------------------------------------------------------------

  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aRow, long aColumn, ILcdGeoReference aReference,
                          TileDescriptor aDescriptor, ExecutionMode aExecutionMode, TileListener aListener, Object aUserObject) {
    // AsyncTileSet calls this through super only for SYNCHRONOUS mode, and queues every other
    // mode.
    delegate.produceTile(aCoverage, aLevel, aRow, aColumn, aReference, aDescriptor, aExecutionMode, aListener, aUserObject);
  }

  //--- TileSet -----------------------------------------------------------------------------------------------------

  public void dispose() {
    // Disposing the decorator also disposes the wrapped set, so a delegate shared by several
    // decorators is disposed by whichever one is disposed first.
    delegate.dispose();
  }

  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  public int getLevelCount() {
    return delegate.getLevelCount();
  }

  public long getTileRowCount(int aLevel) {
    return delegate.getTileRowCount(aLevel);
  }

  public long getTileColumnCount(int aLevel) {
    return delegate.getTileColumnCount(aLevel);
  }

  /**
   * The count and getTileSetCoverage(int) must be overridden together, as FilteredTileSet does, so
   * that every index below the count stays valid.
   */
  public int getTileSetCoverageCount() {
    return delegate.getTileSetCoverageCount();
  }

  public TileSetCoverage getTileSetCoverage(int i) {
    return delegate.getTileSetCoverage(i);
  }

  public boolean containsTileSetCoverage(String aCoverageName) {
    return delegate.containsTileSetCoverage(aCoverageName);
  }

  public TileSetCoverage getTileSetCoverage(String aCoverageName) {
    return delegate.getTileSetCoverage(aCoverageName);
  }

  public void updateTile(Tile aTile, ExecutionMode aExecutionMode, TileListener aListener, Object aUserObject) {
    delegate.updateTile(aTile, aExecutionMode, aListener, aUserObject);
  }

  /**
   * TileTask.cancelOnDelegate calls this on the delegate itself when a queued task has already
   * started and its Future can no longer be cancelled.
   */
  public void cancelTile(int aLevel, long aRow, long aColumn,
                         TileSetCoverage aCoverage, ILcdGeoReference aReference, TileDescriptor aDescriptor, TileListener aListener, Object aUserObject) {
    delegate.cancelTile(aLevel, aRow, aColumn, aCoverage, aReference, aDescriptor, aListener, aUserObject);
  }

  public boolean isGeoReferenceSupported(TileSetCoverage aCoverage, ILcdGeoReference aReference) {
    return delegate.isGeoReferenceSupported(aCoverage, aReference);
  }

  public boolean isFormatSupported(TileSetCoverage aCoverage, TileDescriptor aDescriptor) {
    return delegate.isFormatSupported(aCoverage, aDescriptor);
  }

  public boolean containsTile(TileSetCoverage aCoverage, int aLevel, long aRow, long aColumn, Object aUserObject) {
    return delegate.containsTile(aCoverage, aLevel, aRow, aColumn, aUserObject);
  }

  /**
   * Blocking call: any IOException from the delegate reaches the caller unchanged.
   */
  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aRow, long aColumn, ILcdGeoReference aReference, TileDescriptor aDescriptor, Object aUserObject) throws IOException {
    return delegate.produceTile(aCoverage, aLevel, aRow, aColumn, aReference, aDescriptor, aUserObject);
  }

  @Override
  public Tile updateTile(Tile aTile, Object aUserObject) throws IOException {
    return delegate.updateTile(aTile, aUserObject);
  }
}
