/*
 * Reads one two-byte short per row and adds it to a ShortArrayColumn created with the given size.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.ShortArrayColumn;
import com.luciad.util.collections.ShortColumn;

import java.io.DataInput;
import java.io.IOException;

public class ShortReader extends ColumnReader {
  /**
   * Initialized after super(...) returns.
   */
  private final ShortColumn column = (ShortColumn) getValues();

  public ShortReader(int size) {
    super(new ShortArrayColumn(size));
  }

  @Override
  public void read(int pos, DataInput in) throws IOException {
    column.addShort(in.readShort());
  }
}
