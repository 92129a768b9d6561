/*
 * Serializes one int per row with VectorTileFormat.writeCompactInt; the stream can only be decoded
 * with readCompactInt, as PackedIntReader does.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;
import com.luciad.util.collections.IntColumn;

import java.io.DataOutput;
import java.io.IOException;

public class PackedIntWriter extends ColumnWriter {
  private IntColumn column;

  public PackedIntWriter(Object values) {
    this.column = (IntColumn) values;
  }

  @Override
  public void write(int pos, DataOutput out) throws IOException {
    VectorTileFormat.writeCompactInt(out, column.getInt(pos));
  }
}
