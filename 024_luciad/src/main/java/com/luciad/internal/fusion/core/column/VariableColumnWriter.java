/*
 * Base class for writers of variable-length columns. For each row it emits what
 * VariableColumnReader.read consumes: a compact value count, then the subclass's encoding of the
 * values from the row's start offset to its end offset.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;

import java.io.DataOutput;
import java.io.IOException;

public abstract class VariableColumnWriter extends ColumnWriter {

  private Offsets offsets;

  protected VariableColumnWriter(Offsets aOffsets) {
    offsets = aOffsets;
  }

  @Override
  public void write(int aRow, DataOutput aOutput) throws IOException {
    // Seeking on every row resets the Offsets cursor, which lets several writers share one
    // Offsets.
    offsets.seek(aRow);
    VectorTileFormat.writeCompactInt(aOutput, offsets.getLength());
    writeValues(aRow, offsets.getStartOffset(), offsets.getEndOffset(), aOutput);
  }

  protected abstract void writeValues(int aRow, int aStartOffset, int aEndOffset, DataOutput aOutput) throws IOException;
}
