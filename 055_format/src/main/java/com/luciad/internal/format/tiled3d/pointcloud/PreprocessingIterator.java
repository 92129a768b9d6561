/*
 * Presents the blocks PointPreprocessor converts in the background as one flat stream of points.
 * The constructor schedules the first block. Whenever the current block is used up, the next is
 * taken from the deque, waiting until it is ready, and one further block is scheduled at once.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.internal.view.render.pointcloud.data.DataPoint;

import java.util.Iterator;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

class PreprocessingIterator implements Iterator<DataPoint> {
  private Iterator<DataPoint> source;
  private BlockingDeque<Iterator<DataPoint>> deque;
  private Iterator<DataPoint> current;
  final PointPreprocessor owner;

  PreprocessingIterator(PointPreprocessor owner) {
    this.owner = owner;
    source = this.owner.source.iterator();
    deque = new LinkedBlockingDeque<>();
    owner.transformBlock(source, deque);
  }

  @Override
  public boolean hasNext() {
    fetchNextBlock();
    return current.hasNext();
  }

  @Override
  public DataPoint next() {
    fetchNextBlock();
    return current.next();
  }

  private void fetchNextBlock() {
    // A null current means no block has been taken yet. An empty block taken here makes hasNext
    // return false.
    if (current == null || !current.hasNext()) {
      try {
        current = deque.takeFirst();
      } catch (InterruptedException e) {
        // Iterator methods cannot throw checked exceptions, so interruption while waiting is
        // wrapped.
        throw new RuntimeException(e);
      }
      owner.transformBlock(source, deque);
    }
  }
}
