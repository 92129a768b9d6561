/*
 * Serializes a slice of a double column as consecutive eight-byte values, the row payload of a
 * variable-length writer built on shared Offsets.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.DoubleColumn;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleArrayWriter extends VariableColumnWriter {
  private DoubleColumn column;

  public DoubleArrayWriter(Object values, Offsets offsets) {
    super(offsets);
    column = (DoubleColumn) values;
  }

  @Override
  protected void writeValues(int index, int start, int end, DataOutput out) throws IOException {
    // The range is half-open, so end - start doubles are written.
    for (int i = start; i < end; i++) {
      out.writeDouble(column.getDouble(i));
    }
  }
}
