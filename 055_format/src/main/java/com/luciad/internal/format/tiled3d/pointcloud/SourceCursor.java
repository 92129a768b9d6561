/*
 * Holds the next point of one iterator together with its spatial key, so the merge can compare
 * keys without recomputing them. Each loaded point is a clone of the one the iterator returns.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.index.SpatialKey;
import com.luciad.internal.view.render.pointcloud.data.DataPoint;
import com.luciad.util.Disposable;

import java.util.Iterator;

class SourceCursor implements Disposable {

  private final Iterator<DataPoint> source;
  private DataPoint point;
  private SpatialKey sortKey;

  public SourceCursor(Iterator<DataPoint> source) {
    this.source = source;
    if (hasMore()) {
      loadNext();
    }
  }

  public boolean hasMore() {
    return source.hasNext();
  }

  public void loadNext() {
    point = (DataPoint) source.next().clone();
    // Uses the same call and argument as the sorter, so merge order matches the order inside each
    // block.
    sortKey = point == null ? null : PointCloudUtil.computeSortKey(point, 30);
  }

  public DataPoint getPoint() {
    return point;
  }

  public SpatialKey getSortKey() {
    return sortKey;
  }

  @Override
  public void dispose() {
    if (source instanceof Disposable) {
      ((Disposable) source).dispose();
    }
    point = null;
  }
}
