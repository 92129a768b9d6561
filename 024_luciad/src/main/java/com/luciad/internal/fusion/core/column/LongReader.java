/*
 * Reads one eight-byte long per row and adds it to a LongArrayColumn created with the given size.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.LongArrayColumn;
import com.luciad.util.collections.LongColumn;

import java.io.DataInput;
import java.io.IOException;

public class LongReader extends ColumnReader {
  /**
   * Initialized after super(...) returns.
   */
  private final LongColumn column = (LongColumn) getValues();

  public LongReader(int size) {
    super(new LongArrayColumn(size));
  }

  @Override
  public void read(int pos, DataInput in) throws IOException {
    column.addLong(in.readLong());
  }
}
