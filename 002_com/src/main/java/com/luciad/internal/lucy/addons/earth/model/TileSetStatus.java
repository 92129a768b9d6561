/*
 * Callback record for the outcome of one tile request: a delivered tile through setTileSet, or
 * failure details through tileUnavailable. Both mark it loaded, and hasTileSet tells success from
 * failure. reset returns it to the unloaded state, so one instance can be reused across requests.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileError;
import com.luciad.earth.tileset.TileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

public class TileSetStatus implements TileSetCallback {

  private boolean loaded;
  private Tile tileSet;
  private int level;
  private long minTime;
  private long maxTime;
  private ILcdEarthTileSetCoverage coverage;
  private ILcdGeoReference reference;
  private Object userObject;
  private String userMessage;
  private Exception exception;

  public TileSetStatus() {
    reset();
  }

  /**
   * -1 marks level and times as not yet known.
   */
  public void reset() {
    loaded = false;
    tileSet = null;
    level = -1;
    maxTime = -1L;
    minTime = -1L;
    coverage = null;
    userObject = null;
    userMessage = null;
    exception = null;
  }

  /**
   * Takes level, times and coverage from the tile, which must not be null. Fields not set here
   * keep their values, so call reset first when reusing an instance.
   */
  public void setTileSet(Tile tileSet, Object userObject) {
    loaded = true;
    this.tileSet = tileSet;
    this.level = tileSet.getLevel();
    this.minTime = tileSet.getMinTime();
    this.maxTime = tileSet.getMaxTime();
    this.coverage = tileSet.getCoverage();
    this.userObject = userObject;
  }

  @Override
  public void tileUnavailable(int level, long minTime, long maxTime, ILcdEarthTileSetCoverage coverage, ILcdGeoReference reference,
                              TileError error, Object userObject, String userMessage,
                              Exception exDuringLoad) {
    // Marks loaded but clears the tile, so hasTileSet is false for failures; the error, message
    // and exception are kept for inspection.
    loaded = true;
    this.tileSet = null;
    this.level = level;
    this.minTime = minTime;
    this.maxTime = maxTime;
    this.coverage = coverage;
    this.reference = reference;
    this.userObject = userObject;
    this.userMessage = userMessage;
    this.exception = exDuringLoad;
  }

  /**
   * True after either callback, whether or not a tile arrived.
   */
  public boolean isLoaded() {
    return loaded;
  }

  public boolean hasTileSet() {
    return tileSet != null;
  }

  public Tile getTileSet() {
    return tileSet;
  }

  public int getLevel() {
    return level;
  }

  public long getMinTime() {
    return minTime;
  }

  public long getMaxTime() {
    return maxTime;
  }

  public ILcdEarthTileSetCoverage getCoverage() {
    return coverage;
  }

  public ILcdGeoReference getReference() {
    return reference;
  }

  public Object getUserObject() {
    return userObject;
  }

  public String getUserMessage() {
    return userMessage;
  }

  public Exception getException() {
    return exception;
  }
}
