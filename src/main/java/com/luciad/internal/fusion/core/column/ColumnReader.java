/*
 * Base class for per-column decoders. TableSerializer calls read once per row, in row order, and
 * the decoded values collect in the list that getValues returns.
 */
package com.luciad.internal.fusion.core.column;

import java.io.DataInput;
import java.io.IOException;
import java.util.List;

public abstract class ColumnReader {

  private List values;

  protected ColumnReader(List aValues) {
    values = aValues;
  }

  public abstract void read(int aRow, DataInput aInput) throws IOException;

  public List getValues() {
    return values;
  }
}
