package com.luciad.internal.view.lightspeed.layer.raster;

import com.luciad.internal.lightspeed.view.geometry.GeometryIntersections;
import com.luciad.view.lightspeed.layer.raster.TLspRasterWorldTouchInfo;

/**
 * Tile-set specific implementation of {@code TLspRasterWorldTouchInfo}.
 *
 * @see com.luciad.view.lightspeed.layer.raster.TLspRasterWorldTouchInfo
 */
public class TLinTileSetWorldTouchInfo extends TLspRasterWorldTouchInfo {

  /**
   * Minus one marks "no tile set yet"; callers should check for it before using the column or row
   * as an index.
   */
  private long fTileX = -1L;
  private long fTileY = -1L;
  private GeometryIntersections.IntersectionInfo tileIntersection;

  /**
   * All state starts unset: tile coordinates at minus one and the intersection info at null.
   */
  public TLinTileSetWorldTouchInfo() {
  }

  /**
   * Stores the tile which intersects with the ray used for the query.
   *
   * @param aTileX tile column
   * @param aTileY tile row
   */
  public void setTile( long aTileX, long aTileY ) {
    // Column and row are overwritten together and never validated, so any long value, including
    // minus one, is accepted.
    fTileX = aTileX;
    fTileY = aTileY;
  }

  /**
   * Returns the tile column of the tile which contains the intersection point of the ray (eye-to-touch) with the earth surface.
   *
   * @return the tile column of the tile which contains the intersection point of the ray (eye-to-touch) with the  earth surface.
   */
  public long getTileX() {
    return fTileX;
  }

  /**
   * Returns the tile row of the tile which contains the intersection point of the ray (eye-to-touch) with earth surface.
   *
   * @return the tile row of the tile which contains the intersection point of the ray (eye-to-touch) with earth surface.
   */
  public long getTileY() {
    return fTileY;
  }

  /**
   * Stores the information about the intersection between the tile and the ray (eye-to-touch).
   *
   * @param aTileIntersectionInfo The information about the intersection between the ray (eye-to-touch) and the tile.
   */
  public void setTileIntersectionInfo( GeometryIntersections.IntersectionInfo aTileIntersectionInfo ) {
    this.tileIntersection = aTileIntersectionInfo;
  }

  /**
   * Returns the information about the intersection between the tile and the ray (eye-to-touch).
   *
   * @return the information about the intersection between the tile and the ray (eye-to-touch).
   */
  public GeometryIntersections.IntersectionInfo getTileIntersectionInfo() {
    // Null until setTileIntersectionInfo has been called.
    return tileIntersection;
  }

}
