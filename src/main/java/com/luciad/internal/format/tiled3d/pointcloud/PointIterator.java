/*
 * Walks the points of a `TileView` by index. It hands out one shared `IndexedPoint` whose index is
 * moved forward on each `next`, so callers must copy a point they want to keep. `hasNext` rereads
 * the coordinate count each time, so points appended during iteration are still visited.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;

import java.util.Iterator;

class PointIterator implements Iterator<ILinPointCloud.Point> {
  final TileView view;
  int index;
  IndexedPoint point;

  PointIterator(TileView view) {
    this.view = view;
    this.index = 0;
    this.point = new IndexedPoint(view);
  }

  @Override
  public boolean hasNext() {
    return index < view.tile.coordinates.size() / 3;
  }

  public ILinPointCloud.Point nextPoint() {
    point.index = index;
    index++;
    return point;
  }

  @Override
  public ILinPointCloud.Point next() {
    return nextPoint();
  }
}
