/*
 * Reads one modified-UTF-8 string per row and stores the result of the shared StringPool lookup in
 * an ArrayList sized by the size argument.
 */
package com.luciad.internal.fusion.core.column;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StringReader extends ColumnReader {
  private final List<String> strings = getValues();

  public StringReader(int size) {
    super(new ArrayList<String>(size));
  }

  @Override
  public void read(int pos, DataInput in) throws IOException {
    strings.add(StringPool.pool.get(in.readUTF()));
  }
}
