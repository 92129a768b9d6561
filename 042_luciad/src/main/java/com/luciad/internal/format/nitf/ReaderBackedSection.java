/*
 * Turns a whole parsed section into a sequence of values. The first readValue parses everything
 * and snapshots the fields, each later call returns the next slot whatever the type, length or
 * default, and calls past the end return null.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

public abstract class ReaderBackedSection extends ValueReader {
  private int position = 0; // next value in sequence
  private Object[] values;
  final FieldRegistry registry;

  protected ReaderBackedSection(FieldRegistry registry) {
    super();
    this.registry = registry;
  }

  @Override
  public final <T> T readValue(NitfSegmentSource in, Class<T> type, int length, T defaultValue) throws IOException {
    T value = null;
    if (position == 0) {
      read(in);
      values = createValues();
    }
    if (position < values.length) {
      value = (T) values[position];
    }
    ++position;
    return value;
  }

  protected abstract Object[] createValues();

  protected abstract void read(NitfSegmentSource in) throws IOException;
}
