/*
 * Writes each string in the half-open slice with writeUTF, which prefixes a two-byte length.
 */
package com.luciad.internal.fusion.core.column;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class StringArrayWriter extends VariableColumnWriter {
  private final List<String> strings;

  public StringArrayWriter(Object values, Offsets offsets) {
    super(offsets);
    this.strings = (List<String>) values;
  }

  @Override
  protected void writeValues(int index, int start, int end, DataOutput out) throws IOException {
    for (int i = start; i < end; i++) {
      // writeUTF throws UTFDataFormatException when a string encodes to more than 65535 bytes.
      out.writeUTF(strings.get(i));
    }
  }
}
