/*
 * Reads offset - index four-byte floats per row and adds them in read order to a FloatArrayColumn
 * built from the chunks argument.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.FloatArrayColumn;
import com.luciad.util.collections.FloatColumn;

import java.io.DataInput;
import java.io.IOException;

public class FloatArrayReader extends VariableColumnReader {
  /**
   * Initialized only after the super constructor has received the new column.
   */
  private final FloatColumn column = (FloatColumn) getValues();

  public FloatArrayReader(int size, int chunks) {
    super(new FloatArrayColumn(chunks), size);
  }

  @Override
  protected void readValues(int pos, int index, int offset, DataInput in) throws IOException {
    for (int i = index; i < offset; i++) {
      column.addFloat(in.readFloat());
    }
  }
}
