package com.luciad.internal.fusion.core.column;

import com.luciad.internal.fusion.core.points.VectorTileFormat;
import com.luciad.util.collection.IntArrayColumn;
import com.luciad.util.collection.IntColumn;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads a variable number of compact integer reference values for a key with every column.
 */
public class ReferenceSeriesReader extends VariableColumnReader {

  /**
   * Runs after the super constructor, so getValues() returns the IntArrayColumn passed below.
   */
  private final IntColumn refs = (IntColumn) getValues();

  public ReferenceSeriesReader(int numKeys, int lengthHint) {
    super(new IntArrayColumn(lengthHint), numKeys);
  }

  @Override
  protected void readValues(int key, int first, int limit, DataInput source) throws IOException {
    // Reads limit - first values and appends them; key is not used.
    for(int i=first; i<limit; i++) {
      // Uses the VectorTileFormat compact encoding, so the bytes consumed per value depend on that
      // encoding.
      refs.add(VectorTileFormat.readCompactInt(source));
    }
  }
}
