/*
 * Reads one four-byte float per row and adds it to a FloatArrayColumn created with the given size.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collections.FloatArrayColumn;
import com.luciad.util.collections.FloatColumn;

import java.io.DataInput;
import java.io.IOException;

public class FloatReader extends ColumnReader {
  /**
   * Initialized after super(...) returns.
   */
  private final FloatColumn column = (FloatColumn) getValues();

  public FloatReader(int size) {
    super(new FloatArrayColumn(size));
  }

  @Override
  public void read(int pos, DataInput in) throws IOException {
    column.addFloat(in.readFloat());
  }
}
