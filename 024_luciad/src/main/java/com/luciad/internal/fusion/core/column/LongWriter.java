/*
 * Serializes one long per row as eight bytes; the constructor throws ClassCastException unless
 * values is a LongColumn.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.LongColumn;

import java.io.DataOutput;
import java.io.IOException;

public class LongWriter extends ColumnWriter {
  private LongColumn column;

  public LongWriter(Object values) {
    this.column = (LongColumn) values;
  }

  @Override
  public void write(int pos, DataOutput out) throws IOException {
    out.writeLong(column.getLong(pos));
  }
}
