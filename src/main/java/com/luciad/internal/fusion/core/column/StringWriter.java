/*
 * Writes one string per row with writeUTF and writes a null as an empty string. After writing,
 * null and "" cannot be told apart.
 */
package com.luciad.internal.fusion.core.column;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class StringWriter extends ColumnWriter {
  private final List<String> values;

  public StringWriter(Object values) {
    this.values = (List<String>) values;
  }

  @Override
  public void write(int pos, DataOutput out) throws IOException {
    String value = values.get(pos);
    if(value!=null) {
      out.writeUTF(value);
    }
    else {
      out.writeUTF("");
    }
  }
}
