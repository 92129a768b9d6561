/*
 * Serializes a slice of an int column with VectorTileFormat.writeCompactInt instead of fixed
 * four-byte ints, so the bytes can only be read back with the matching readCompactInt.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;
import com.luciad.util.collections.IntColumn;

import java.io.DataOutput;
import java.io.IOException;

public class PackedIntArrayWriter extends VariableColumnWriter {
  private IntColumn column;

  public PackedIntArrayWriter(Object values, Offsets offsets) {
    super(offsets);
    column = (IntColumn) values;
  }

  @Override
  protected void writeValues(int index, int start, int end, DataOutput out) throws IOException {
    // The range is half-open, so end - start compact values are written.
    for (int i = start; i < end; i++) {
      VectorTileFormat.writeCompactInt(out, column.getInt(i));
    }
  }
}
