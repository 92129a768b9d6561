/*
 * Exposes a MutableTile2's list as a point collection without copying; every call reads the tile's
 * current list.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.render.pointcloud.data.AttributedPoint;
import com.luciad.internal.view.render.pointcloud.data.PointCollection;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;

import java.util.Iterator;

class MutableTilePointView implements PointCollection {
  final MutableTile2 tile;

  MutableTilePointView(MutableTile2 aTile) {
    tile = aTile;
  }

  @Override
  public long getPointCount() {
    return tile.points.size();
  }

  @Override
  public TLcdDataType getDataType() {
    return tile.dataType;
  }

  @Override
  public ILcdInterval getValueRange(TLcdDataProperty aName) {
    throw new UnsupportedOperationException("This implementation does not store ranges for efficiency reasons");
  }

  @Override
  public ILcdBounds getBounds() {
    // Computed from the tile coordinate on each call, not from the points, so points outside the
    // cell do not widen it.
    return PointTileIterables.cellBounds(tile.key);
  }

  @Override
  public Iterator<AttributedPoint> iterator() {
    // The list's own iterator, so remove() deletes the point from the tile.
    return tile.points.iterator();
  }
}
