/*
 * Yields preprocessed points by taking finished batches from a blocking queue that the
 * preprocessor's worker fills, keeping one batch in preparation ahead of the one being read.
 * Construction queues the first batch. When a batch is used up, the next is taken (waiting if
 * needed) and another is queued. Iteration ends on an empty batch.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.internal.view.render.pointcloud.source.SourcePoint;

import java.util.Iterator;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/*package*/ class PreprocessedIterator implements Iterator {
  private Iterator<SourcePoint> sourceIterator;
  private BlockingDeque<Iterator<SourcePoint>> batchQueue;
  private Iterator<SourcePoint> currentBatch;
  final PointCloudPreprocessor preprocessor;
  PreprocessedIterator(PointCloudPreprocessor preprocessor) {
    this.preprocessor = preprocessor;
    this.sourceIterator = this.preprocessor.source.iterator();
    this.batchQueue = new LinkedBlockingDeque<>();
    preprocessor.submitBatches(
        this.sourceIterator,
        this.batchQueue
    );
  }

  @Override
  public boolean hasNext() {
    this.ensureBatch();
    return this.currentBatch.hasNext();
  }

  public SourcePoint nextPoint() {
    this.ensureBatch();
    return this.currentBatch.next();
  }

  /**
   * Takes the next prepared batch when the current one is used up, and queues the preparation of another.
   */
  private void ensureBatch() {
    if (this.currentBatch == null || !this.currentBatch.hasNext()) {
      try {
        this.currentBatch = this.batchQueue.takeFirst();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      // Each take is matched by one submit, so a batch is always on its way, even after the source
      // is exhausted.
      this.preprocessor.submitBatches(
          this.sourceIterator,
          this.batchQueue
      );
    }
  }

  @Override
  public Object next() {
    return this.nextPoint();
  }
}
