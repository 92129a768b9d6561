/*
 * Extends a raster world touch result with the column and row of the touched tile and with
 * intersection details for that tile.
 */
package com.luciad.internal.view.lightspeed.layer.raster;

import com.luciad.internal.lightspeed.view.geometry.GeometryIntersector;
import com.luciad.view.lightspeed.layer.raster.TLspRasterWorldTouchInfo;

/**
 * Extension to TLspRasterWorldTouchInfo holding information about the tile that is touched.
 */
public class TLinTileSetWorldTouchInfo extends TLspRasterWorldTouchInfo {

  /**
   * A value of -1 means no tile was set; setTile overwrites both indices together.
   */
  private long fTileX = -1;

  private long fTileY = -1;

  /**
   * Stays null until setTileIntersectionInfo is called.
   */
  private GeometryIntersector.GeometryIntersectionInfo tileIntersectionInfo;

  public void setTile(long aTileX, long aTileY) {
    fTileX = aTileX;
    fTileY = aTileY;
  }

  public void setTileIntersectionInfo(GeometryIntersector.GeometryIntersectionInfo aTileIntersectionInfo) {
    tileIntersectionInfo = aTileIntersectionInfo;
  }

  public GeometryIntersector.GeometryIntersectionInfo getTileIntersectionInfo() {
    return tileIntersectionInfo;
  }
}
