package com.luciad.internal.fusion.core.column;

import com.luciad.util.collection.ByteArrayColumn;
import com.luciad.util.collection.ByteColumn;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads one byte value for every key in the current column.
 */
public class ByteValueReader extends ColumnReader {

  /**
   * Runs after the super constructor, so this is the ByteArrayColumn passed in the constructor.
   */
  private final ByteColumn byteValue = (ByteColumn) getValues();

  public ByteValueReader(int lengthHint) {
    super(new ByteArrayColumn(lengthHint));
  }

  @Override
  public void read(int key, DataInput source) throws IOException {
    // Appends at the next position whatever the key, so calls must follow key order.
    byteValue.add(source.readByte());
  }
}
