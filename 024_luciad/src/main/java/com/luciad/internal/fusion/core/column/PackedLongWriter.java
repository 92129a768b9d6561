/*
 * Serializes one long per row with VectorTileFormat.writeCompactLong; the stream can only be
 * decoded with readCompactLong, as PackedLongReader does.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;
import com.luciad.util.collections.LongColumn;

import java.io.DataOutput;
import java.io.IOException;

public class PackedLongWriter extends ColumnWriter {
  private LongColumn column;

  public PackedLongWriter(Object values) {
    this.column = (LongColumn) values;
  }

  @Override
  public void write(int pos, DataOutput out) throws IOException {
    VectorTileFormat.writeCompactLong(out, column.getLong(pos));
  }
}
