/*
 * Serializes one int per row as four bytes; the constructor throws ClassCastException unless
 * values is an IntColumn.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.IntColumn;

import java.io.DataOutput;
import java.io.IOException;

public class IntWriter extends ColumnWriter {
  private IntColumn column;

  public IntWriter(Object values) {
    this.column = (IntColumn) values;
  }

  @Override
  public void write(int pos, DataOutput out) throws IOException {
    out.writeInt(column.getInt(pos));
  }
}
