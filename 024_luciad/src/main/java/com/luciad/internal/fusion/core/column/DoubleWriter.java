/*
 * Serializes one double per row as eight bytes; the constructor throws ClassCastException unless
 * values is a DoubleColumn.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.DoubleColumn;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleWriter extends ColumnWriter {
  private DoubleColumn column;

  public DoubleWriter(Object values) {
    this.column = (DoubleColumn) values;
  }

  @Override
  public void write(int pos, DataOutput out) throws IOException {
    out.writeDouble(column.getDouble(pos));
  }
}
