/*
 * Merges several Morton-sorted blocks into one Morton-sorted stream. advance picks the cursor
 * whose current key is smallest and stores its point in pendingPoint. It then moves that cursor
 * on, or drops the cursor once it is exhausted. next returns the pending point and prepares the
 * following one, and a null pendingPoint marks the end.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.view.tiled.points.source.TiledPoint;
import com.luciad.util.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * <p> A merge iterator for morton-sorted disk-backed {@code TiledObject} instances for use in external merge-sort. </p>
 * <p/>
 * Only the current point of each {@code TiledObject} instance in {@code sources} is kept in memory.
 */
class SortedPointMergeIterator implements Disposable, Iterator<TiledPoint> {

  private final List<SortedPointCursor> cursors;
  private TiledPoint pendingPoint;

  SortedPointMergeIterator(List<TiledObject> sources) {
    // Empty blocks are filtered out, so every cursor starts with a loaded point and key.
    cursors = sources.stream()
        .map(TiledObject::iterator)
        .filter(Iterator::hasNext)
        .map(SortedPointCursor::new)
        .collect(Collectors.toList());
    advance();
  }

  private void advance() {
    int curIndex = -1;
    if (cursors.isEmpty()) {
      pendingPoint = null;
      return;
    }

    SortedPointCursor winner = null;
    for (int i = 0; i < cursors.size(); i++) {
      SortedPointCursor cursor = cursors.get(i);
      if (winner == null) {
        winner = cursor;
        curIndex = i;
      } else if (TLinOctreeUtil.compareMorton(cursor.getKey(), winner.getKey()) < 0) {
        winner = cursor;
        curIndex = i;
      }
    }

    pendingPoint = Objects.requireNonNull(winner).getPoint();
    // The winner's point is already held in pendingPoint, so an exhausted cursor can be removed
    // without losing its last point.
    if (!winner.hasMore()) {
      cursors.remove(curIndex);
    } else {
      winner.loadNext();
    }
  }

  @Override
  public boolean hasNext() {
    return pendingPoint != null;
  }

  @Override
  public TiledPoint next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    TiledPoint res = pendingPoint;
    advance();
    return res;
  }

  @Override
  public void dispose() {
    cursors.forEach(Disposable::dispose);
    cursors.clear();
    pendingPoint = null;
  }
}
