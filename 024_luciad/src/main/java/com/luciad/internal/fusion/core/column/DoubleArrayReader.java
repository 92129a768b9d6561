/*
 * Reads offset - index eight-byte doubles per row and adds them in read order to a
 * DoubleArrayColumn built from the chunks argument.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.DoubleArrayColumn;
import com.luciad.util.collections.DoubleColumn;

import java.io.DataInput;
import java.io.IOException;

public class DoubleArrayReader extends VariableColumnReader {
  /**
   * Field initializers run after the super constructor, so getValues() is called only once the
   * superclass has received the new column.
   */
  private final DoubleColumn column = (DoubleColumn) getValues();

  public DoubleArrayReader(int size, int chunks) {
    super(new DoubleArrayColumn(chunks), size);
  }

  @Override
  protected void readValues(int pos, int index, int offset, DataInput in) throws IOException {
    for (int i = index; i < offset; i++) {
      column.addDouble(in.readDouble());
    }
  }
}
