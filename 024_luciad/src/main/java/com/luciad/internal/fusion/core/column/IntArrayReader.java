/*
 * Reads offset - index four-byte ints per row and adds them in read order to an IntArrayColumn
 * built from the chunks argument.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.IntArrayColumn;
import com.luciad.util.collections.IntColumn;

import java.io.DataInput;
import java.io.IOException;

public class IntArrayReader extends VariableColumnReader {
  /**
   * Initialized only after the super constructor has received the new column.
   */
  private final IntColumn column = (IntColumn) getValues();

  public IntArrayReader(int size, int chunks) {
    super(new IntArrayColumn(chunks), size);
  }

  @Override
  protected void readValues(int pos, int index, int offset, DataInput in) throws IOException {
    for (int i = index; i < offset; i++) {
      column.addInt(in.readInt());
    }
  }
}
