/*
 * Receives row counts per table index, and tile ranges bounded by start and end.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;

public interface GeometrySink {
  void setRowCount(int tableIndex, int rowCount);

  void visitTileRange(TileIndex tile, int start, int end);
}
