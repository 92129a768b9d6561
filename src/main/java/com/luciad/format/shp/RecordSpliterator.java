/*
 * Streams the bounds of a shapefile's records one at a time. Each tryAdvance asks the
 * ShpRecordReader for the next record and hands the consumer an XY bounds built from that record's
 * extent. It returns false once no records remain.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;
import java.util.Spliterators;
import java.util.function.Consumer;

final class RecordSpliterator extends Spliterators.AbstractSpliterator<ILcdBounds> {
  ShpRecordReader recordReader;

  RecordSpliterator(ShpRecordReader aRecordReader, long aEstimatedSize, int aCharacteristics) {
    super(aEstimatedSize, aCharacteristics);
    recordReader = aRecordReader;
  }

  @Override
  public boolean tryAdvance(Consumer<? super ILcdBounds> action) {
    try {
      if (!recordReader.hasMoreRecords()) {
        return false;
      }
      recordReader.readRecord();
      double xMin = recordReader.getXMin();
      double yMin = recordReader.getYMin();
      double xMax = recordReader.getXMax();
      double yMax = recordReader.getYMax();
      // TLcdXYBounds takes a corner plus width and height, hence the max minus min differences.
      action.accept(new TLcdXYBounds(xMin, yMin, xMax - xMin, yMax - yMin));
      return true;
    } catch (IOException aE) {
      // tryAdvance cannot throw checked exceptions, so read failures surface as an unchecked
      // IllegalStateException wrapping the cause.
      throw new IllegalStateException(aE);
    }
  }
}
