/*
 * Exposes a `MutableTile`'s columns as an `ILinPointCloud` without copying them, so it always
 * reflects the tile's current contents. The point count is the number of stored coordinate
 * triples. Bounds come from the octree cell of the tile id, not from the points themselves.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;

import java.util.Iterator;

class TileView implements ILinPointCloud {
  final MutableTile tile;

  TileView(MutableTile tile) {
    this.tile = tile;
  }

  @Override
  public int size() {
    return tile.coordinates.size() / 3;
  }

  @Override
  public TLcdDataType getDataType() {
    return tile.dataType;
  }

  @Override
  public ILcdInterval getPropertyRange(TLcdDataProperty dataProperty) {
    // Always throws, because no per-property value ranges are kept.
    throw new UnsupportedOperationException("This implementation does not store ranges for efficiency reasons");
  }

  @Override
  public Iterator<ILinPointCloud.Point> iterator() {
    return new PointIterator(this);
  }

  @Override
  public ILcdBounds getBounds() {
    // Gives the whole cell of the tile id, even when the points fill only part of it.
    return TLinOctreeUtil.cellBounds(tile.tileId);
  }
}
