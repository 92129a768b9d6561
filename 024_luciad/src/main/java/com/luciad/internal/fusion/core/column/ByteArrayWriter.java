/*
 * Serializes a slice of a byte column, one byte per value, as the row payload of a variable-length
 * column writer using shared Offsets.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.ByteColumn;

import java.io.DataOutput;
import java.io.IOException;

public class ByteArrayWriter extends VariableColumnWriter {
  private ByteColumn column;

  public ByteArrayWriter(Object values, Offsets offsets) {
    super(offsets);
    this.column = (ByteColumn) values;
  }

  @Override
  protected void writeValues(int index, int start, int end, DataOutput out) throws IOException {
    // Writes end - start bytes; start 4 and end 7 write positions 4, 5 and 6.
    for (int i = start; i < end; i++) {
      out.writeByte(column.getByte(i));
    }
  }
}
