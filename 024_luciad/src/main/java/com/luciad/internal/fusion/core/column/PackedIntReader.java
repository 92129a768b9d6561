/*
 * Reads one int per row in the compact encoding from VectorTileFormat.readCompactInt and adds it
 * to an IntArrayColumn, which pairs it with PackedIntWriter.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;
import com.luciad.util.collections.IntArrayColumn;
import com.luciad.util.collections.IntColumn;

import java.io.DataInput;
import java.io.IOException;

public class PackedIntReader extends ColumnReader {
  /**
   * Initialized only after the super constructor has received the new column.
   */
  private final IntColumn column = (IntColumn) getValues();

  public PackedIntReader(int size) {
    super(new IntArrayColumn(size));
  }

  @Override
  public void read(int pos, DataInput in) throws IOException {
    column.addInt(VectorTileFormat.readCompactInt(in));
  }
}
