package com.luciad.internal.earth.tile;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileListener;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.reference.ILcdGridReference;

import java.io.IOException;

/**
 * Keeps the result of a call to a method that gives back a tile result via the {@link com.luciad.earth.tile.TileListener}.
 */
public class SyncTileCallback implements TileListener {

  // state
  private boolean completed;
  // result
  private com.luciad.earth.tile.Tile tile;
  // data
  private int level;
  private long tileX;
  private long tileY;
  private TileSetCoverage coverage;
  private Object userObject;
  // error
  private String errorMessage;
  private Exception exception;

  public SyncTileCallback() {
    // Every field starts at its reset value: not completed, with -1 for level and tile indices.
    reset();
  }

  /**
   * Resets the state of the callback, so it can be reused.
   */
  public void reset() {
    completed = false;
    this.tile = null;
    this.level = -1;
    this.tileX = this.tileY = -1;
    this.coverage = null;
    this.userObject = null;
    this.errorMessage = null;
    this.exception = null;
  }

  // TileListener implementation

  @Override
  public void onTileLoaded(com.luciad.earth.tile.Tile tile, Object userObject) {
    // A tile may have been delivered without any exception being stored.
    this.completed = true;
    this.tile = tile;
    // Tile coordinates are copied so the getters agree on both the success and the failure path.
    this.level = tile.getLevel();
    this.tileX = tile.getTileX();
    this.tileY = tile.getTileY();
    this.coverage = tile.getCoverage();
    this.userObject = userObject;
  }

  @Override
  public void onTileFailed(int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGridReference reference, TileDescriptor grid, Object userObject, String message, Exception exception) {
    // A failure counts as completion too, so isCompleted alone does not mean success.
    this.completed = true;
    this.tile = null;
    this.level = level;
    this.tileX = tileX;
    this.tileY = tileY;
    this.coverage = coverage;
    this.userObject = userObject;
    this.errorMessage = message;
    this.exception = exception;
  }

  // API

  /**
   * @return true if the callback was called.
   */
  public boolean isCompleted() {
    return completed;
  }

  /**
   * Checks if the callback contains a tile, without throwing an exception.
   * <p/>
   * @return true if {@link #isCompleted()} && {@link #getResult()} will not throw an exception.
   */
  public boolean hasTile() {
    return tile != null;
  }

  /**
   * @return the tile. If null, call {@link #getResult()} to get the failure reason.
   */
  public com.luciad.earth.tile.Tile getTile() {
    return tile;
  }

  /**
   * Rethrows the stored exception. A failure reported with a null exception returns null instead
   * of throwing.
   */
  public com.luciad.earth.tile.Tile getResult() throws Exception {
    if (isCompleted()) {
      throwIfFailed();
      return tile;
    } else {
      throw new IllegalStateException("Callback not yet called (perhaps the tile was not retrieved synchronously?)");
    }
  }

  /**
   * IOException and runtime exceptions pass through unchanged; any other checked exception is
   * wrapped as the cause of a new IOException.
   */
  public com.luciad.earth.tile.Tile getResultAsIo() throws IOException {
    try {
      return getResult();
    } catch (IOException e) {
      throw e;
    } catch (RuntimeException e) {
      throw e;
    } catch (InterruptedException e) {
      // restore the interrupt flag before wrapping
      Thread.currentThread().interrupt();
      IOException ex = new IOException();
      ex.initCause(e);
      throw ex;
    } catch (Exception e) {
      IOException ex = new IOException();
      ex.initCause(e);
      throw ex;
    }
  }

  /**
   * Checked exceptions are wrapped in a RuntimeException, with the interrupt flag restored when
   * the cause is an interruption.
   */
  public com.luciad.earth.tile.Tile getResultUnchecked() {
    try {
      return getResult();
    } catch (RuntimeException e) {
      throw e;
    } catch (InterruptedException e) {
      // restore the interrupt flag before wrapping
      Thread.currentThread().interrupt();
      RuntimeException ex = new RuntimeException();
      ex.initCause(e);
      throw ex;
    } catch (Exception e) {
      RuntimeException ex = new RuntimeException();
      ex.initCause(e);
      throw ex;
    }
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return tileX;
  }

  public long getTileY() {
    return tileY;
  }

  public TileSetCoverage getCoverage() {
    return coverage;
  }

  public Object getUserObject() {
    return userObject;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public Exception getException() {
    return exception;
  }

  /**
   * Throws the exception if the callback failed.
   */
  public void throwIfFailed() throws Exception {
    if (exception != null) {
      throw exception;
    }
  }
}
