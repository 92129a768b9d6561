/*
 * Serializes a slice of a float column as consecutive four-byte values, the row payload of a
 * variable-length writer built on shared Offsets.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.FloatColumn;

import java.io.DataOutput;
import java.io.IOException;

public class FloatArrayWriter extends VariableColumnWriter {
  private FloatColumn column;

  public FloatArrayWriter(Object values, Offsets offsets) {
    super(offsets);
    column = (FloatColumn) values;
  }

  @Override
  protected void writeValues(int index, int start, int end, DataOutput out) throws IOException {
    // The range is half-open, so end - start floats are written.
    for (int i = start; i < end; i++) {
      out.writeFloat(column.getFloat(i));
    }
  }
}
