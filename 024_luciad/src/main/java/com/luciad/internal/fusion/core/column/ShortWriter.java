/*
 * Serializes one short per row as two bytes; the constructor throws ClassCastException unless
 * values is a ShortColumn.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.ShortColumn;

import java.io.DataOutput;
import java.io.IOException;

public class ShortWriter extends ColumnWriter {
  private ShortColumn column;

  public ShortWriter(Object values) {
    this.column = (ShortColumn) values;
  }

  @Override
  public void write(int pos, DataOutput out) throws IOException {
    out.writeShort(column.getShort(pos));
  }
}
