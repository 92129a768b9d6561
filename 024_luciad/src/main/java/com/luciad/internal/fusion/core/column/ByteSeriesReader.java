package com.luciad.internal.fusion.core.column;

import com.luciad.util.collection.ByteArrayColumn;
import com.luciad.util.collection.ByteColumn;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads a variable number of byte values for a key with every column.
 */
public class ByteSeriesReader extends VariableColumnReader {

  /**
   * Runs after the super constructor, so getValues() returns the ByteArrayColumn passed below.
   */
  private final ByteColumn bytes = (ByteColumn) getValues();

  public ByteSeriesReader(int numKeys, int lengthHint) {
    super(new ByteArrayColumn(lengthHint), numKeys);
  }

  @Override
  protected void readValues(int key, int first, int limit, DataInput source) throws IOException {
    // Reads limit - first bytes (first 0, limit 4 reads four) and appends them; key is not used.
    for(int i=first; i<limit; i++) {
      bytes.add(source.readByte());
    }
  }
}
