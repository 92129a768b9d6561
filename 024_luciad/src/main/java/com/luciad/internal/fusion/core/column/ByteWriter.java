/*
 * Serializes one byte per row from the wrapped column; the constructor throws ClassCastException
 * unless values is a ByteColumn.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.ByteColumn;

import java.io.DataOutput;
import java.io.IOException;

public class ByteWriter extends ColumnWriter {
  private ByteColumn column;

  public ByteWriter(Object values) {
    this.column = (ByteColumn) values;
  }

  @Override
  public void write(int pos, DataOutput out) throws IOException {
    out.writeByte(column.getByte(pos));
  }
}
