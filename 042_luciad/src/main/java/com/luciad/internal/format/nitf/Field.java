/*
 * Describes one fixed-width field and holds its value once read. Reading is delegated to a
 * ValueReader, either a fresh one per field or a shared section reader passed in, and whatever it
 * returns is stored as is.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

public class Field<T> {
  private final ValueReader source;
  protected final String index;
  protected final String name;
  protected final String label;
  protected final Class<T> type;
  protected final int length;
  protected final T defaultValue;
  protected T value;

  /**
   * With a shared reader the type is null and the length zero, so the reader alone decides what
   * each read returns.
   */
  public Field(String i, String n, String l, ValueReader source) {
    this.source= source;
    index = i;
    name = n;
    label = l;
    type = null;
    length = 0;
    defaultValue = null;
  }

  public Field(String i, String n, String l, Class<T> t, int length) {
    this(i, n, l, t, length, null);
  }

  public Field(String i, String n, String l, Class<T> t, int length, T defaultValue) {
    this.source = new ValueReader();
    index = i;
    name = n;
    label = l;
    type = t;
    this.length = length;
    this.defaultValue = defaultValue;
  }

  public void read(NitfSegmentSource in) throws IOException {
    try {
      this.value = source.readValue(in, type, length, defaultValue);
    } catch (IOException e) {
      throw e;
    }
  }

  public T getValue() {
    return value;
  }
}
