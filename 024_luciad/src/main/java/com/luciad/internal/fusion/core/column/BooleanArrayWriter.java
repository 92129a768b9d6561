/*
 * Serializes a slice of a boolean column, one byte per value, as the row payload of a
 * variable-length column writer built on shared Offsets.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.BooleanColumn;

import java.io.DataOutput;
import java.io.IOException;

public class BooleanArrayWriter extends VariableColumnWriter {
  private BooleanColumn column;

  public BooleanArrayWriter(Object values, Offsets offsets) {
    super(offsets);
    this.column = (BooleanColumn) values;
  }

  @Override
  protected void writeValues(int index, int start, int end, DataOutput out) throws IOException {
    // The range is half-open, so start equal to end writes nothing.
    for (int i = start; i < end; i++) {
      out.writeBoolean(column.getBoolean(i));
    }
  }
}
