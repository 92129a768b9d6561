/*
 * Merges several sorted point sources into one stream in ascending sort key order. Each non-empty
 * source gets a SourceCursor holding its next point and key. advance() picks the cursor with the
 * smallest key, makes its point current, then either steps that cursor forward or drops it when
 * exhausted. current thus always holds what next() returns, and null means no points remain.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.internal.view.render.pointcloud.data.DataPoint;
import com.luciad.internal.view.render.pointcloud.data.PointSource;
import com.luciad.util.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.stream.Collectors;

class SortedMergeIterator implements Disposable, Iterator<DataPoint> {
  private final List<SourceCursor> cursors;
  private DataPoint current;

  SortedMergeIterator(List<PointSource> inputs) {
    this.cursors = inputs.stream()
        .map(PointSource::iterator)
        .filter(Iterator::hasNext)
        .map(SourceCursor::new)
        .collect(Collectors.toList());
    advance();
  }

  private void advance() {
    if (cursors.isEmpty()) {
      current = null;
    } else {
      //take the point of the cursor with the smallest sort key, then advance or drop that cursor
      SourceCursor src = null;
      for (int i = 0; i < cursors.size(); i++) {
        SourceCursor cursor = cursors.get(i);
        if (src == null) {
          src = cursor;
        } else {
          // The strict comparison keeps the earlier cursor on equal keys, so ties are taken in
          // input order. The scan is linear, so the cost per point grows with the number of
          // blocks.
          src = PointCloudUtil.compareSortKeys(cursor.getSortKey(), src.getSortKey()) < 0 ? cursor : src;
        }
      }
      current = Objects.requireNonNull(src).getPoint();
      // A cursor is dropped only after its last point has been taken as current.
      if (!src.hasMore()) {
        cursors.remove(src);
      } else {
        src.loadNext();
      }
    }
  }

  @Override
  public boolean hasNext() {
    return current != null;
  }

  @Override
  public DataPoint next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    DataPoint next = current;
    advance();
    return next;
  }

  @Override
  public void dispose() {
    // Disposal is passed on to each cursor's iterator.
    cursors.forEach(Disposable::dispose);
    cursors.clear();
    current = null;
  }
}
