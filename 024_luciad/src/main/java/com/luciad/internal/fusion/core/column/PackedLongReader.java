/*
 * Reads one long per row in the compact encoding from VectorTileFormat.readCompactLong and adds it
 * to a LongArrayColumn, which pairs it with PackedLongWriter.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;
import com.luciad.util.collections.LongArrayColumn;
import com.luciad.util.collections.LongColumn;

import java.io.DataInput;
import java.io.IOException;

public class PackedLongReader extends ColumnReader {
  /**
   * Initialized only after the super constructor has received the new column.
   */
  private final LongColumn column = (LongColumn) getValues();

  public PackedLongReader(int size) {
    super(new LongArrayColumn(size));
  }

  @Override
  public void read(int pos, DataInput in) throws IOException {
    column.addLong(VectorTileFormat.readCompactLong(in));
  }
}
