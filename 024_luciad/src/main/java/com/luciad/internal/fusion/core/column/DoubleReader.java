/*
 * Reads one eight-byte double per row and adds it to a DoubleArrayColumn created with the given
 * size.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.DoubleArrayColumn;
import com.luciad.util.collections.DoubleColumn;

import java.io.DataInput;
import java.io.IOException;

public class DoubleReader extends ColumnReader {
  /**
   * Runs after super(...) returns, so the superclass already holds the column.
   */
  private final DoubleColumn column = (DoubleColumn) getValues();

  public DoubleReader(int size) {
    super(new DoubleArrayColumn(size));
  }

  @Override
  public void read(int pos, DataInput in) throws IOException {
    column.addDouble(in.readDouble());
  }
}
