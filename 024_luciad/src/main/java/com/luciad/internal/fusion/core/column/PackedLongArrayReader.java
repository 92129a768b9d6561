package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;
import com.luciad.util.collections.LongArrayColumn;
import com.luciad.util.collections.LongColumn;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads offset - index longs per row, each in the compact encoding from
 * VectorTileFormat.readCompactLong, and adds them in read order to a LongArrayColumn built from
 * chunks.
 */
public class PackedLongArrayReader extends VariableColumnReader {
  /**
   * Initialized only after the super constructor has received the new column.
   */
  private final LongColumn column = (LongColumn) getValues();

  public PackedLongArrayReader(int size, int chunks) {
    super(new LongArrayColumn(chunks), size);
  }

  @Override
  protected void readValues(int pos, int index, int offset, DataInput in) throws IOException {
    for (int i = index; i < offset; i++) {
      column.addLong(VectorTileFormat.readCompactLong(in));
    }
  }
}
