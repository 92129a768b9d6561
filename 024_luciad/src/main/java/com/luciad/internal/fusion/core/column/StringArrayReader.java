/*
 * Reads count - index modified-UTF-8 strings per row, interns each one and stores what the shared
 * StringPool returns for it in an ArrayList.
 */
package com.luciad.internal.fusion.core.column;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StringArrayReader extends VariableColumnReader {
  private final List<String> strings = getValues();

  public StringArrayReader(int size, int chunks) {
    super(new ArrayList<String>(chunks), size);
  }

  @Override
  protected void readValues(int pos, int index, int count, DataInput in) throws IOException {
    for (int i = index; i < count; i++) {
      // Each readUTF consumes a two-byte length followed by that many encoded bytes.
      strings.add(StringPool.pool.get(in.readUTF().intern()));
    }
  }
}
