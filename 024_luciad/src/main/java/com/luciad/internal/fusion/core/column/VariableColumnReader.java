/*
 * Base class for readers of variable-length columns. For each row it reads a compact value count,
 * appends a row to its own Offsets, extends that row by the count, and then lets the subclass
 * decode the values. Rows must arrive as 0, 1, 2, and so on; otherwise appendEntry returns a
 * different index and an IllegalStateException is thrown.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;

import java.io.DataInput;
import java.io.IOException;
import java.util.List;

public abstract class VariableColumnReader extends ColumnReader {

  private Offsets offsets;

  public VariableColumnReader(List aValues, int aLength) {
    super(aValues);
    offsets = new Offsets(aLength);
  }

  public Offsets getOffsets() {
    return offsets;
  }

  @Override
  public void read(int aRow, DataInput aInput) throws IOException {
    int length = VectorTileFormat.readCompactInt(aInput);
    if (aRow != offsets.appendEntry()) {
      throw new IllegalStateException("Row mismatch: " + aRow);
    }
    for (int i = 0; i != length; i++) {
      offsets.addValue();
    }
    // Row 3 with a count of 2, after 5 earlier values, is read into offsets 5 to 7.
    readValues(aRow, offsets.getStartOffset(), offsets.getEndOffset(), aInput);
  }

  protected abstract void readValues(int aRow, int aStartOffset, int aEndOffset, DataInput aInput) throws IOException;
}
