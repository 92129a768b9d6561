/*
 * Streams the bounds of each record of a ShapeFileReader, one record per tryAdvance call;
 * buildFromFile wraps it in a sequential stream for SbnWriter.
 */
package com.luciad.format.shp;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.io.IOException;
import java.util.Spliterators;
import java.util.function.Consumer;

/**
 * Simple iterator over the bounds of the records of the source.
 *
 */
class ShapeSpliterator  extends Spliterators.AbstractSpliterator<ILcdBounds> {
  final ShapeFileReader source;

  ShapeSpliterator(long est, int additionalCharacteristics, ShapeFileReader source) {
    super(est, additionalCharacteristics);
    this.source = source;
  }

  @Override
  public boolean tryAdvance(Consumer<? super ILcdBounds> action) {
    try {
      if (!source.hasMoreRecords()) {
        return false;
      }
      source.readRecord();
      double x1 = source.getRecordMinX();
      double y1 = source.getRecordMinY();
      double x2 = source.getRecordMaxX();
      double y2 = source.getRecordMaxY();
      // TLcdXYBounds takes an origin plus a width and height, so each extent is max minus min; a
      // record spanning 2 to 5 in x gives width 3.
      action.accept(new TLcdXYBounds(x1, y1, x2-x1, y2-y1));
      return true;
    } catch (IOException e) {
      // Wrapped in an unchecked exception because tryAdvance cannot throw IOException.
      throw new IllegalStateException(e);
    }
  }
}
