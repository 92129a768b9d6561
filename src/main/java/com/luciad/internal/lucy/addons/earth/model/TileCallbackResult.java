/*
 * Records the outcome of one earth tile request by acting as its callback. Either tileAvailable or
 * tileNotAvailable stores the tile's level, indices, coverage and context, and the getters expose
 * them afterwards. hasResult tells whether any callback has arrived, and isTileAvailable tells
 * which of the two it was, since only the success path keeps a tile. Call reset before reusing an
 * instance for another request.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;

public class TileCallbackResult implements ILcdEarthTileSetCallback {
  private boolean resultReceived;
  private ALcdEarthTile tile;
  private int level;
  private long fTileX;
  private long fTileY;
  private ILcdEarthTileSetCoverage tileSetCoverage;
  private ILcdGeoReference fGeoReference;
  private Object context;
  private String reason;
  private Exception fException;

  public TileCallbackResult() {
    this.reset();
  }

  public void reset() {
    resultReceived = false;
    tile = null;
    // Indices start at -1, so an unset position can be told apart from tile 0.
    level = -1;
    fTileX = -1;
    fTileY = -1;
    tileSetCoverage = null;
    this.context = null;
    this.reason = null;
    this.fException = null;
  }

  @Override
  public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
    // Level, indices and coverage are read from the tile itself rather than passed in separately.
    this.resultReceived = true;
    this.tile = aEarthTile;
    this.level = aEarthTile.getLevel();
    this.fTileX = aEarthTile.getTileX();
    this.fTileY = aEarthTile.getTileY();
    this.tileSetCoverage = aEarthTile.getTileSetCoverage();
    this.context = aContext;
  }

  @Override
  public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
    this.resultReceived = true;
    // Clearing the tile makes isTileAvailable report false after a failure, even if an earlier
    // success was recorded.
    this.tile = null;
    this.level = aLevel;
    this.fTileX = aTileX;
    this.fTileY = aTileY;
    this.tileSetCoverage = aCoverage;
    this.fGeoReference = aGeoReference;
    this.context = aContext;
    this.reason = aReason;
    this.fException = aException;
  }

  /**
   * True after either callback, so a failed request also counts as answered.
   */
  public boolean hasResult() {
    return this.resultReceived;
  }

  /**
   * Returns whether a tile was available
   *
   * @return <code>true</code> if a tile was available, <code>false</code> otherwise.
   */
  public boolean isTileAvailable() {
    return this.tile != null;
  }

  public ALcdEarthTile getTile() {
    return tile;
  }

  public int getLevel() {
    return level;
  }

  /**
   * Returns the tile X index.
   *
   * @return the tile X index.
   */
  public long getTileX() {
    return fTileX;
  }

  /**
   * Returns the tile Y index.
   *
   * @return the tile Y index.
   */
  public long getTileY() {
    return fTileY;
  }

  public ILcdEarthTileSetCoverage getTileSetCoverage() {
    return tileSetCoverage;
  }

  /**
   * Returns the geo reference.
   *
   * @return the geo reference.
   */
  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  public Object getContext() {
    return context;
  }

  public String getReason() {
    return reason;
  }

  public Exception getException() {
    return fException;
  }

}
