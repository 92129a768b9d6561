/*
 * Reads one four-byte int per row and adds it to an IntArrayColumn created with the given size.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.IntArrayColumn;
import com.luciad.util.collections.IntColumn;

import java.io.DataInput;
import java.io.IOException;

public class IntReader extends ColumnReader {
  /**
   * Initialized after super(...) returns.
   */
  private final IntColumn column = (IntColumn) getValues();

  public IntReader(int size) {
    super(new IntArrayColumn(size));
  }

  @Override
  public void read(int pos, DataInput in) throws IOException {
    column.addInt(in.readInt());
  }
}
