/*
 * Base class for per-column encoders; TableSerializer calls write once per row, in row order.
 */
package com.luciad.internal.fusion.core.column;

import java.io.DataOutput;
import java.io.IOException;

public abstract class ColumnWriter {
  public abstract void write(int aRow, DataOutput aOutput) throws IOException;
}
