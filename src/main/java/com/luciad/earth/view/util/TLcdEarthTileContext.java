package com.luciad.earth.view.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.util.TLcdEarthTileID;

import java.util.Map;

/**
 * Contains information about the tile set state: the tile set, its coverage, the tiles
 * and the number of pending tiles.
 */
public class TLcdEarthTileContext {

  private final ILcdEarthTileSet fTileSet;
  private final ILcdEarthTileSetCoverage fCoverage;
  private final Map<TLcdEarthTileID, ALcdEarthTile> fTiles;
  private final int fPendingTileCount;

  public TLcdEarthTileContext(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, Map<TLcdEarthTileID, ALcdEarthTile> aTiles) {
    // -1 marks the pending tile count as unknown.
    this(aTileSet, aCoverage, aTiles, -1);
  }

  public TLcdEarthTileContext(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, Map<TLcdEarthTileID, ALcdEarthTile> aTiles, int aPendingTileCount) {
    fTileSet = aTileSet;
    fCoverage = aCoverage;
    // The map is stored as given, without copying, so changes the caller makes to it later show
    // through getTiles.
    fTiles = aTiles;
    fPendingTileCount = aPendingTileCount;
  }

  public ILcdEarthTileSet getTileSet() {
    return fTileSet;
  }

  public ILcdEarthTileSetCoverage getCoverage() {
    return fCoverage;
  }

  public Map<TLcdEarthTileID, ALcdEarthTile> getTiles() {
    return fTiles;
  }

  /**
   * Returns the number of tiles still pending,
   * or -1 if the number of pending tiles is unknown.
   */
  public int getPendingTileCount() {
    // Callers must check for -1 before treating this value as a count.
    return fPendingTileCount;
  }

}
