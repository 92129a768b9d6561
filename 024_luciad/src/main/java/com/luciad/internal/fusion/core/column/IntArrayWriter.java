/*
 * Serializes a slice of an int column as consecutive four-byte values, the row payload of a
 * variable-length writer built on shared Offsets.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.IntColumn;

import java.io.DataOutput;
import java.io.IOException;

public class IntArrayWriter extends VariableColumnWriter {
  private IntColumn column;

  public IntArrayWriter(Object values, Offsets offsets) {
    super(offsets);
    this.column = (IntColumn) values;
  }

  @Override
  protected void writeValues(int index, int start, int end, DataOutput out) throws IOException {
    // The range is half-open, so end - start ints are written.
    for (int i = start; i < end; i++) {
      out.writeInt(column.getInt(i));
    }
  }
}
