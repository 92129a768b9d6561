/*
 * Reads offset - index eight-byte longs per row and adds them in read order to a LongArrayColumn
 * built from the chunks argument.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.LongArrayColumn;
import com.luciad.util.collections.LongColumn;

import java.io.DataInput;
import java.io.IOException;

public class LongArrayReader extends VariableColumnReader {
  /**
   * Initialized only after the super constructor has received the new column.
   */
  private final LongColumn column = (LongColumn) getValues();

  public LongArrayReader(int size, int chunks) {
    super(new LongArrayColumn(chunks), size);
  }

  @Override
  protected void readValues(int pos, int index, int offset, DataInput in) throws IOException {
    for (int i = index; i < offset; i++) {
      column.addLong(in.readLong());
    }
  }
}
