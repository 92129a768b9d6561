/*
 * Immutable tile-grid description that the converter hands to the tile-set builders.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

class TileGridSpec {

  /**
   * Columns come before rows here, while the builders read them back in row-then-column order.
   */
  public TileGridSpec(ILcdBounds aBounds, ILcdGeoReference aReference, int aLevel, long aColumns, long aRows, int aTileSize) {
    bounds = aBounds;
    reference = aReference;
    level = aLevel;
    columns = aColumns;
    rows = aRows;
    tileSize = aTileSize;
  }

  public final ILcdBounds bounds;
  public final ILcdGeoReference reference;
  public final int level;
  public final int tileSize;
  public final long rows;
  public final long columns;

}
