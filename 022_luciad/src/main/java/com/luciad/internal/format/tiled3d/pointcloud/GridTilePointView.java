/*
 * Presents a GridTile's occupied cells as a point collection without copying them: the count, data
 * type, bounds and iteration all read the tile's current state.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.render.pointcloud.data.AttributedPoint;
import com.luciad.internal.view.render.pointcloud.data.PointCollection;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;

import java.util.Iterator;

class GridTilePointView implements PointCollection {
  final GridTile tile;

  GridTilePointView(GridTile aTile) {
    tile = aTile;
  }

  @Override
  public long getPointCount() {
    // One point per occupied cell, so this equals the number of distinct cells.
    return tile.cells.size();
  }

  @Override
  public TLcdDataType getDataType() {
    return tile.dataType;
  }

  @Override
  public ILcdInterval getValueRange(TLcdDataProperty aName) {
    // Value ranges are not kept, so callers must not ask this collection for them.
    throw new UnsupportedOperationException("This implementation does not store ranges for efficiency reasons");
  }

  @Override
  public Iterator<AttributedPoint> iterator() {
    return new GridPointIterator(this);
  }

  @Override
  public ILcdBounds getBounds() {
    return tile.bounds;
  }
}
