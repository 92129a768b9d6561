/*
 * Serializes one boolean per row as a single byte, read from the wrapped column at the requested
 * position.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.BooleanColumn;

import java.io.DataOutput;
import java.io.IOException;

public class BooleanWriter extends ColumnWriter {
  private BooleanColumn column;

  /**
   * The cast throws ClassCastException unless values is a BooleanColumn.
   */
  public BooleanWriter(Object values) {
    this.column = (BooleanColumn) values;
  }

  @Override
  public void write(int pos, DataOutput out) throws IOException {
    out.writeBoolean(column.getBoolean(pos));
  }
}
