/*
 * Serializes a slice of a long column as consecutive eight-byte values, the row payload of a
 * variable-length writer built on shared Offsets.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.LongColumn;

import java.io.DataOutput;
import java.io.IOException;

public class LongArrayWriter extends VariableColumnWriter {
  private LongColumn column;

  public LongArrayWriter(Object values, Offsets offsets) {
    super(offsets);
    this.column = (LongColumn) values;
  }

  @Override
  protected void writeValues(int index, int start, int end, DataOutput out) throws IOException {
    // The range is half-open, so end - start longs are written.
    for (int i = start; i < end; i++) {
      out.writeLong(column.getLong(i));
    }
  }
}
