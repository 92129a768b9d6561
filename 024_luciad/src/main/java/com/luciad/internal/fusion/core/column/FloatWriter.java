/*
 * Serializes one float per row as four bytes; the constructor throws ClassCastException unless
 * values is a FloatColumn.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.FloatColumn;

import java.io.DataOutput;
import java.io.IOException;

public class FloatWriter extends ColumnWriter {
  private FloatColumn column;

  public FloatWriter(Object values) {
    this.column = (FloatColumn) values;
  }

  @Override
  public void write(int pos, DataOutput out) throws IOException {
    out.writeFloat(column.getFloat(pos));
  }
}
