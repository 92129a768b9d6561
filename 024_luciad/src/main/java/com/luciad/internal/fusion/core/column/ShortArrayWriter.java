/*
 * Serializes a slice of a short column as consecutive two-byte values, the row payload of a
 * variable-length writer built on shared Offsets.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.ShortColumn;

import java.io.DataOutput;
import java.io.IOException;

public class ShortArrayWriter extends VariableColumnWriter {
  private ShortColumn column;

  public ShortArrayWriter(Object values, Offsets offsets) {
    super(offsets);
    this.column = (ShortColumn) values;
  }

  @Override
  protected void writeValues(int index, int start, int end, DataOutput out) throws IOException {
    // The range is half-open, so end - start shorts are written.
    for (int i = start; i < end; i++) {
      out.writeShort(column.getShort(i));
    }
  }
}
