/*
 * Wraps one block's point iterator and holds its current point together with that point's level-30
 * cell key. The merge iterator compares block heads by key, and loadNext replaces both the point
 * and the key with the next ones from the source.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.octree.OctreeCellKey;
import com.luciad.internal.view.tiled.points.source.TiledPoint;
import com.luciad.util.Disposable;

import java.util.Iterator;

class SortedPointCursor implements Disposable {
  private final Iterator<TiledPoint> source;
  private TiledPoint point;
  private OctreeCellKey sortKey;

  /**
   * For an empty source, the point and the key stay null.
   */
  public SortedPointCursor(Iterator<TiledPoint> source) {
    this.source = source;
    if (hasMore()) {
      loadNext();
    }
  }

  public boolean hasMore() {
    return source.hasNext();
  }

  public void loadNext() {
    point = (TiledPoint) source.next().clone();
    sortKey = point == null ? null : TLinOctreeUtil.cellAt(point, 30);
  }

  public TiledPoint getPoint() {
    return point;
  }

  public OctreeCellKey getKey() {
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
