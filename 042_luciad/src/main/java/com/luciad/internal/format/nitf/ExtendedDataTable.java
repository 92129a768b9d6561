/*
 * Parses a counted table of named entries, each holding pairs of a twelve-digit number and a
 * string. The parsed arrays are exposed in a fixed order to sequential value reads through
 * ReaderBackedSection.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

class ExtendedDataTable extends ReaderBackedSection {
  public Integer count;
  public String[] names;
  public Integer[] counts;
  public Long[][] longValues;
  public Object[][] payloads;

  final NitfFieldTable reader;

  ExtendedDataTable(NitfFieldTable reader) {
    super(reader);
    this.reader = reader;
  }

  @Override
  protected Object[] createValues() {
    return new Object[]{count, names, counts, longValues, payloads};
  }

  @Override
  public void read(NitfSegmentSource in) throws IOException {
    count = in.readInt(2);

    names = new String[count];
    counts = new Integer[count];
    longValues = new Long[count][];
    payloads = new Object[count][];

    for (int i = 0; i < count; i++) {
      names[i] = in.readString(3);
      counts[i] = in.readInt(4);
      longValues[i] = new Long[counts[i]];
      payloads[i] = new Object[counts[i]];
      for (int j = 0; j < counts[i]; j++) {
        longValues[i][j] = in.readLong(12);
        // Each payload's width is the length of the registry field whose index equals the entry
        // name, so a name that is not a valid field index makes getIntValue throw.
        payloads[i][j] = in.readString(reader.getIntValue(names[i]));
      }
    }
  }
}
