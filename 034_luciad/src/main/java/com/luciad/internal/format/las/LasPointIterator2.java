/*
 * Wraps a point reader so that iterating reports decoding progress and closes the file stream at
 * the end.
 */
package com.luciad.internal.format.las;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

class LasPointIterator2 implements Iterator {
  private long pointIndex;
  private long progressInterval;
  final LasPointIterator pointReader;
  final InputStream stream;
  final LasModel model;

  LasPointIterator2(LasModel pModel, LasPointIterator pPointReader, InputStream pStream) {
    this.model = pModel;
    this.pointReader = pPointReader;
    this.stream = pStream;
    this.pointIndex = 0L;
    // Aims at about fifty progress events per file: 1000 points give an interval of 20, and fewer
    // than 50 points give 1, which reports every point.
    this.progressInterval = Math.max(1L, pModel.header.getNumberOfPointRecords() / 50L);
  }

  public boolean hasNext() {
    boolean hasNext = this.pointReader.hasNext();
    // Every call that finds no more points fires the end event and closes the stream.
    if (!hasNext) {
      try {
        this.model.fireProgress(2, "Ended decoding", 1.0);
        this.stream.close();
      } catch (IOException ex) {
        throw new IllegalStateException(ex);
      }
    }

    return hasNext;
  }

  public LasPoint nextPoint() {
    // The post-increment fires at indexes 0, 20, 40 and so on, and reports the incremented index
    // over the header count, so the first event is 1/1000.
    if (this.pointIndex++ % this.progressInterval == 0L) {
      this.model.fireProgress(3, "Progress for", (double) this.pointIndex / (double) this.model.header.getNumberOfPointRecords());
    }

    return this.pointReader.nextPoint();
  }

  public void remove() {
    this.pointReader.remove();
  }

  public Object next() {
    return this.nextPoint();
  }
}
