/*
 * Raster layer state that also records a tile's row and column indices and the terrain object
 * attached to it.
 */
package com.luciad.internal.view.terrain;

import com.luciad.internal.lightspeed.view.geometry.TerrainObject;
import com.luciad.view.lightspeed.layer.raster.RasterLayerState;

public class TileState extends RasterLayerState {

  private TerrainObject terrainObject;
  private long row;
  private long column;

  public TileState() {
    // Both indices stay at -1 until setIndices is called; the terrain object stays null until it
    // is set.
    row = -1;
    column = -1;
  }

  public void setIndices(long row, long column) {
    this.row = row;
    this.column = column;
  }

  public long getRow() {
    return row;
  }

  public long getColumn() {
    return column;
  }

  public void setTerrainObject(TerrainObject terrainObject) {
    this.terrainObject = terrainObject;
  }

  public TerrainObject getTerrainObject() {
    return terrainObject;
  }
}
