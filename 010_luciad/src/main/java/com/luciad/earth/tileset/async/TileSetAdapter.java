/*
 * Lets a TileSetCoverageRepository be used where a TileSet is needed by forwarding each call to
 * it. The blocking methods and all queries pass straight through. The listener-based produceTile
 * and updateTile run the blocking form on the calling thread, whatever the execution mode, and
 * turn its outcome into exactly one tileReady or tileFailed call. dispose must be the last call,
 * since it clears the delegate that every other method dereferences.
 */
package com.luciad.earth.tileset.async;

import com.luciad.earth.tile2.TileSetCoverageRepository;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.TileListener;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

/**
 * Adapts a TileSetCoverageRepository to the TileSet interface.
 */
public class TileSetAdapter implements TileSet {

  private static final Logger logger = LoggerFactory.getLogger(TileSetAdapter.class);

  /**
   * Not final because dispose sets it to null.
   */
  private TileSetCoverageRepository delegate;

  public TileSetAdapter(TileSetCoverageRepository aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public int getTileSetCoverageCount() {
    return delegate.getTileSetCoverageCount();
  }

  @Override
  public int getLevelCount() {
    return delegate.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return delegate.getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return delegate.getTileColumnCount(aLevel);
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  /**
   * The executionMode argument is not consulted; the listener has been told the outcome before
   * this method returns.
   */
  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor,
                          ExecutionMode executionMode, TileListener aCallback, Object aContext) {
    try {
      Tile tile = delegate.produceTile(aCoverage, aLevel, aTileX, aTileY, aTileReference, aTileDescriptor, aContext);
      if (tile != null) {
        aCallback.tileReady(tile, aContext);
      } else {
        // A null tile counts as a failure and is reported with neither a message nor an exception.
        aCallback.tileFailed(aLevel, aTileX, aTileY, aCoverage, aTileReference, aTileDescriptor, aContext, null, null);
      }
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Could not update tile", e);
      }
      // For an IOException with message "timeout", the listener receives "I/O exception: timeout"
      // together with the exception itself.
      aCallback.tileFailed(aLevel, aTileX, aTileY, aCoverage, aTileReference, aTileDescriptor, aContext, "I/O exception: " + e.getMessage(), e);
    }
  }

  @Override
  public void dispose() {
    // The null check makes a second dispose do nothing instead of disposing the repository twice.
    if (delegate != null) {
      delegate.dispose();
      delegate = null;
    }
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int i) {
    return delegate.getTileSetCoverage(i);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageID) {
    return delegate.containsTileSetCoverage(aCoverageID);
  }

  @Override
  public TileSetCoverage getTileSetCoverage(String aCoverageID) {
    return delegate.getTileSetCoverage(aCoverageID);
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode executionMode, TileListener aListener, Object aContext) {
    try {
      Tile tile = delegate.updateTile(aTile, aContext);
      if (tile != null) {
        aListener.tileReady(tile, aContext);
      } else {
        // On failure, the tile's own level, column, row, coverage, reference and tile grid
        // identify the request, with the grid taking the place of the descriptor argument.
        aListener.tileFailed(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getCoverage(), aTile.getReference(), aTile.getTileGrid(), aContext, null, null);
      }
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Could not update tile", e);
      }
      aListener.tileFailed(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getCoverage(), aTile.getReference(), aTile.getTileGrid(), aContext, "I/O exception: " + e.getMessage(), e);
    }
  }

  /**
   * Left empty: the listener-based calls here finish before returning, so there is no pending
   * request to cancel.
   */
  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor, TileListener aListener, Object aContext) {

  }

  /**
   * An IOException from the repository reaches the caller as is, unlike the listener form, which
   * reports it through tileFailed.
   */
  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor, Object aContext) throws IOException {
    return delegate.produceTile(aCoverage, aLevel, aTileX, aTileY, aTileReference, aTileDescriptor, aContext);
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return delegate.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage aCoverage, TileDescriptor aTileDescriptor) {
    return delegate.isFormatSupported(aCoverage, aTileDescriptor);
  }

  @Override
  public boolean containsTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext) {
    return delegate.containsTile(aCoverage, aLevel, aTileX, aTileY, aContext);
  }

  /**
   * Returns whatever the repository returns, null included, without the null-to-failure mapping of
   * the listener form.
   */
  @Override
  public Tile updateTile(Tile aTile, Object aContext) throws IOException {
    return delegate.updateTile(aTile, aContext);
  }
}
