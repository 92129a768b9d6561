/*
 * Adapts a point decoder and the reader it uses to an Iterator over one point cloud, sending
 * progress status through the owning element. When the decoder runs out, hasNext closes both the
 * decoder and the reader.
 */
package com.luciad.internal.format.e57.lidar;

import com.luciad.internal.format.e57.reader.E57Reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class E57PointIterator implements Iterator {

  final LidarPointIterator decoder;
  final E57Reader stream;
  final PointCloudElement pointSet;
  private long pointsRead;
  private long progressEvery;

  E57PointIterator(PointCloudElement pointSet, LidarPointIterator decoder, E57Reader stream) {
    this.pointSet = pointSet;
    this.decoder = decoder;
    this.stream = stream;
    // For example, a count of 1000 reports every 20 points, while a count below 50 makes max keep
    // the step at 1, so every point reports.
    this.pointsRead = 0;
    // fire a progress event about every 2% of the points
    this.progressEvery = Math.max(1, this.pointSet.scanHeader.pointCount / 50);

  }

  @Override
  public boolean hasNext() {
    boolean result = decoder.hasNext();
    if (!result) {
      finish();
    }
    return result;
  }

  /**
   * Both resources are closed even if the first close fails. The first exception becomes the cause
   * of the IllegalStateException that is thrown, and any later one is added as suppressed.
   */
  private void finish() {
    pointSet.fireStatus(2, "Ended decoding", 1);
    List<Exception> exceptions = new ArrayList<>(2);
    try {
      decoder.close();
    } catch (Exception e) {
      exceptions.add(e);
    }

    try {
      stream.close();
    } catch (IOException e) {
      exceptions.add(e);
    }
    if (!exceptions.isEmpty()) {
      IllegalStateException e = new IllegalStateException(exceptions.remove(0));
      exceptions.forEach(e::addSuppressed);
      throw e;
    }
  }

  public E57Point nextPoint() {
    // The counter is tested before it is incremented, so the first point fires a report, with
    // progress 1/pointCount.
    if ((this.pointsRead++ % this.progressEvery) == 0) {
      pointSet.fireStatus(3, "Progress for", ((double) this.pointsRead) / this.pointSet.scanHeader.pointCount);
    }
    return decoder.nextPoint();
  }

  @Override
  public void remove() {
    decoder.remove();
  }

  @Override
  public Object next() {
    return nextPoint();
  }
}
