/*
 * Serializes a slice of a long column with VectorTileFormat.writeCompactLong instead of fixed
 * eight-byte longs, so the bytes can only be read back with readCompactLong.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;
import com.luciad.util.collections.LongColumn;

import java.io.DataOutput;
import java.io.IOException;

public class PackedLongArrayWriter extends VariableColumnWriter {
  private LongColumn column;

  public PackedLongArrayWriter(Object values, Offsets offsets) {
    super(offsets);
    this.column = (LongColumn) values;
  }

  @Override
  protected void writeValues(int index, int start, int end, DataOutput out) throws IOException {
    // The range is half-open, so end - start compact values are written.
    for (int i = start; i < end; i++) {
      VectorTileFormat.writeCompactLong(out, column.getLong(i));
    }
  }
}
