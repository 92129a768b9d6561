package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * Simple tile set callback that stores the result of a tile request.
 */
public class TLinSimpleTileSetCallback implements ILcdEarthTileSetCallback {

  /**
   * Set to true by either callback, so it separates "not yet called" from "called with no tile";
   * the tile field alone cannot tell these apart.
   */
  private boolean resultReceived;
  private ALcdEarthTile tile;
  private int level;
  private long fTileX;
  private long fTileY;
  private ILcdEarthTileSetCoverage coverage;
  private Object context;
  private String reason;
  private Exception fException;

  public TLinSimpleTileSetCallback() {
    reset();
  }

  /**
   * Resets this callback for re-usage.
   */
  public void reset() {
    resultReceived = false;
    tile = null;
    // The value -1 marks that no request has been answered yet; real levels and tile indices are
    // never negative here.
    level = -1;
    fTileY = -1;
    fTileX = -1;
    coverage = null;
    context = null;
    reason = null;
    fException = null;
  }

  // Implementations for ILcdEarthTileSetCallback.

  @Override
  public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
    // Reason and exception are left as they were, so a reused callback needs reset() first or it
    // may keep a failure from an earlier request.
    resultReceived = true;
    tile = aEarthTile;
    level = aEarthTile.getLevel();
    fTileX = aEarthTile.getTileX();
    fTileY = aEarthTile.getTileY();
    coverage = aEarthTile.getTileSetCoverage();
    context = aContext;
  }

  @Override
  public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage,
                               ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException
  ) {
    resultReceived = true;
    // The tile is cleared so isTileAvailable() reports false even if an earlier result was stored.
    tile = null;
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
    coverage = aCoverage;
    context = aContext;
    reason = aReason;
    fException = aException;
  }

  /**
   * Returns a flag that indicates whether a result was received.
   */
  public boolean hasResult() {
    return resultReceived;
  }

  /**
   * Returns a flag that indicates whether the requested tile was received or not.
   * <p/>
   * It is good practice to verify first if any result was received yet using the {@link #hasResult()} method.
   */
  public boolean isTileAvailable() {
    return tile != null;
  }

  /**
   * Returns the received tile, or null if no tile was loaded.
   * <p/>
   * It is good practice to verify first if any result was received yet using the {@link #hasResult()} method.
   *
   * @return the received tile; null if no tile was received.
   */
  public ALcdEarthTile getTile() {
    return tile;
  }

  /**
   * Returns the received tile.
   * If an exception was received while producing the tile, it is re-thrown.
   *
   * @return the loaded tile.
   * @throws Exception If any exception occurred while the tile was produced.
   */
  public ALcdEarthTile getTileAndHandleException() throws Exception {
    // Only meaningful when the producer calls back before returning, which FORCE_SYNCHRONOUS
    // requests rely on.
    if (hasResult()) {
      // A received exception takes priority over the tile, so a failed request never returns a
      // stale tile.
      handleException();
      return tile;
    } else {
      throw new IllegalStateException("Callback not yet called (perhaps the tile was not retrieved synchronously?)");
    }
  }

  /**
   * Returns the received tile. Runtime and I/O exceptions that occurred while retrieving the tile are rethrown.
   * All other exceptions are wrapped into an IOException.
   *
   * @return the loaded tile
   * @throws IOException If any exception occurred while the tile was produced.
   */
  public ALcdEarthTile getTileAndHandleAsIOException() throws IOException {
    try {
      return getTileAndHandleException();
    } catch (IOException ex) {
      throw ex;
    } catch (RuntimeException ex) {
      throw ex;
    } catch (InterruptedException ex) {
      // The interrupt flag is restored before wrapping, because catching InterruptedException
      // clears it and callers up the stack could otherwise miss the interruption.
      Thread.currentThread().interrupt();
      IOException ioEx = new IOException();
      ioEx.initCause(ex);
      throw ioEx;
    } catch (Exception ex) {
      IOException ioEx = new IOException();
      ioEx.initCause(ex);
      throw ioEx;
    }
  }

  /**
   * Returns the received tile. Any runtime exceptions that occurred while retrieving the tile are rethrown.
   * All other exceptions are wrapped into a RuntimeException.
   *
   * @return the loaded tile
   */
  public ALcdEarthTile getTileAndHandleAsRuntimeException() {
    try {
      return getTileAndHandleException();
    } catch (RuntimeException ex) {
      throw ex;
    } catch (InterruptedException ex) {
      // The interrupt flag is restored for the same reason as in getTileAndHandleAsIOException.
      Thread.currentThread().interrupt();
      RuntimeException rEx = new RuntimeException();
      rEx.initCause(ex);
      throw rEx;
    } catch (Exception ex) {
      RuntimeException rEx = new RuntimeException();
      rEx.initCause(ex);
      throw rEx;
    }
  }

  /**
   * Returns the level of the requested tile.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Returns the column index of the requested tile.
   */
  public long getTileX() {
    return fTileX;
  }

  /**
   * Returns the row index of the requested tile.
   */
  public long getTileY() {
    return fTileY;
  }

  /**
   * Returns the coverage of the requested tile.
   */
  public ILcdEarthTileSetCoverage getTileSetCoverage() {
    return coverage;
  }

  /**
   * Returns the context object associated with the request.
   */
  public Object getContext() {
    return context;
  }

  /**
   * Returns a human-readable reason for the failure to load the requested tile.
   *
   * @return a human-readable reason for the failure to load the requested tile.
   */
  public String getReason() {
    return reason;
  }

  /**
   * Returns the cause of the failure if the operation failed with an exception.
   */
  public Exception getException() {
    return fException;
  }

  /**
   * Convenience method that will throw the received exception, if any.
   *
   * @throws Exception Any exception that may have occurred during the loading of the tile.
   */
  public void handleException() throws Exception {
    // When tileNotAvailable passed a null exception, nothing is thrown and the caller only sees a
    // null tile.
    if (fException != null) {
      throw fException;
    }
  }
}
