/*
 * Appends booleans read from a DataInput to the boolean column handed to the VariableColumnReader
 * base.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collection.BooleanArrayColumn;
import com.luciad.util.collection.BooleanColumn;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads a variable number of boolean values for a key with every column.
 */
public class BooleanSeriesReader extends VariableColumnReader {

  private final BooleanColumn bits = (BooleanColumn) getValues();

  public BooleanSeriesReader(int limit, int lengthHint) {
    super(new BooleanArrayColumn(lengthHint), limit);
  }

  @Override
  protected void readValues(int key, int first, int limit, DataInput source) throws IOException {
    // Reads limit minus first booleans, so first 2 and limit 5 read three; none are read when
    // limit is not above first.
    for(int i=first; i<limit; i++) {
      bits.add(source.readBoolean());
    }
  }
}
