/*
 * Reads offset - index two-byte shorts per row and adds them in read order to a ShortArrayColumn
 * built from the chunks argument.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.ShortArrayColumn;
import com.luciad.util.collections.ShortColumn;

import java.io.DataInput;
import java.io.IOException;

public class ShortArrayReader extends VariableColumnReader {
  /**
   * Initialized only after the super constructor has received the new column.
   */
  private final ShortColumn column = (ShortColumn) getValues();

  public ShortArrayReader(int size, int chunks) {
    super(new ShortArrayColumn(chunks), size);
  }

  @Override
  protected void readValues(int pos, int index, int offset, DataInput in) throws IOException {
    for (int i = index; i < offset; i++) {
      column.addShort(in.readShort());
    }
  }
}
