/*
 * Records the outcome of one tile request, so a caller can read it after the tile set has invoked
 * the callback. Either callback method marks a result as received and stores the coordinates,
 * coverage and context. Only the failure path stores a reason and an exception. Callers check
 * hasResult or use a getTile variant, which rethrows a stored exception. reset clears the state so
 * the callback can be reused.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

public class TLinSimpleTileSetCallback implements ILcdEarthTileSetCallback {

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

  public void reset() {
    this.resultReceived = false;
    this.tile = null;
    // -1 marks the level and the tile coordinates as not yet set.
    this.level = -1;
    this.fTileY = -1;
    this.fTileX = -1;
    this.coverage = null;
    this.context = null;
    this.reason = null;
    this.fException = null;
  }

  @Override
  public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
    this.resultReceived = true;
    this.tile = aEarthTile;
    this.level = aEarthTile.getLevel();
    this.fTileX = aEarthTile.getTileX();
    this.fTileY = aEarthTile.getTileY();
    this.coverage = aEarthTile.getTileSetCoverage();
    this.context = aContext;
  }

  @Override
  public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
    this.resultReceived = true;
    this.tile = null;
    this.level = aLevel;
    this.fTileX = aTileX;
    this.fTileY = aTileY;
    this.coverage = aCoverage;
    this.context = aContext;
    this.reason = aReason;
    this.fException = aException;
  }

  public boolean hasResult() {
    return this.resultReceived;
  }

  /**
   * A request can be answered and still have no tile, after tileNotAvailable.
   */
  public boolean isTileAvailable() {
    return tile != null;
  }

  public ALcdEarthTile getTile() {
    return tile;
  }

  /**
   * Throws IllegalStateException while no callback has arrived. Otherwise a stored exception is
   * thrown as is; only when there is none is the tile returned, and it may be null.
   */
  public ALcdEarthTile getTileAndHandleException() throws Exception {
    if (hasResult()) {
      handleException();
      return tile;
    }
    throw new IllegalStateException("Callback not yet called (perhaps the tile was not retrieved synchronously?)");
  }

  /**
   * IOException and unchecked exceptions pass through unchanged. Any other exception becomes the
   * cause of a new IOException.
   */
  public ALcdEarthTile getTileAndHandleAsIOException() throws IOException {
    try {
      return getTileAndHandleException();
    } catch (IOException ex) {
      throw ex;
    } catch (RuntimeException ex) {
      throw ex;
    } catch (InterruptedException ex) {
      // The interrupt flag was cleared when InterruptedException was thrown. Setting it again lets
      // callers further up see the interruption.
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
   * Works like the IOException variant, but every checked exception, IOException included, becomes
   * the cause of a RuntimeException.
   */
  public ALcdEarthTile getTileAndHandleAsRuntimeException() {
    try {
      return getTileAndHandleException();
    } catch (RuntimeException ex) {
      throw ex;
    } catch (InterruptedException ex) {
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

  public String getReason() {
    return reason;
  }

  public Exception getException() {
    return fException;
  }

  /**
   * A reason set without an exception throws nothing.
   */
  public void handleException() throws Exception {
    if (this.fException != null) {
      throw this.fException;
    }
  }
}
