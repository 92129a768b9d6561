/*
 * Appends one boolean per read call from a DataInput to the column handed to the ColumnReader
 * base; the key is not used.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.util.collection.BooleanArrayColumn;
import com.luciad.util.collection.BooleanColumn;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads one boolean value for every key in the current column.
 */
public class BooleanValueReader extends ColumnReader {

  /**
   * Cast view of the column passed to super.
   */
  private final BooleanColumn bit = (BooleanColumn) getValues();

  public BooleanValueReader(int lengthHint) {
    super(new BooleanArrayColumn(lengthHint));
  }

  @Override
  public void read(int key, DataInput source) throws IOException {
    bit.add(source.readBoolean());
  }
}
