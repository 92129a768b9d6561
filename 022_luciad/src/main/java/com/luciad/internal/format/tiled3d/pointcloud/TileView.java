package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.engine.pointcloud.data.PointCollection;
import com.luciad.internal.view.engine.pointcloud.data.PointRecord;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Range;

import java.util.Iterator;

/**
 * A live view over a MutableTile. Counts and iteration reflect points added after the view was
 * made.
 */
class TileView implements PointCollection {
  final MutableTile tile;

  TileView(MutableTile tile) {
    this.tile = tile;
  }

  @Override
  public long getPointCount() {
    // Three coordinate entries per point.
    return tile.coordinates.size() / 3;
  }

  @Override
  public TLcdDataType getDataType() {
    return tile.dataType;
  }

  @Override
  public Range getRange(TLcdDataProperty dataProperty) {
    throw new UnsupportedOperationException("This implementation does not store ranges for efficiency reasons");
  }

  @Override
  public Iterator<PointRecord> iterator() {
    return new PointIterator(this);
  }

  @Override
  public ILcdBounds getBounds() {
    // Reports the tile's nominal bounds from its id, not the extent of the points it contains.
    return PointTileIterables.getTileBounds(tile.tileId);
  }
}
