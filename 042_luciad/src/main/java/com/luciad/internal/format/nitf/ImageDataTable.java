/*
 * Parses a counted table of named entries, each holding items made of two eight-digit integers and
 * a string. The arrays are exposed in a fixed order to sequential value reads.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

class ImageDataTable extends ReaderBackedSection {
  public Integer count;
  public String[] names;
  public Integer[] counts;
  public Integer[][] firstValues;
  public Integer[][] secondValues;
  public Object[][] payloads;

  final NitfFieldTable reader;

  ImageDataTable(NitfFieldTable reader) {
    super(reader);
    this.reader = reader;
  }

  @Override
  protected Object[] createValues() {
    return new Object[]{count, names, counts, firstValues, secondValues, payloads};
  }

  @Override
  public void read(NitfSegmentSource in) throws IOException{
    count = in.readInt(2);
    names = new String[count];
    counts = new Integer[count];
    firstValues = new Integer[count][];
    secondValues = new Integer[count][];
    payloads = new Object[count][];

    for (int i = 0; i < count; i++) {
      names[i] = in.readString(3);
      counts[i] = in.readInt(4);
      firstValues[i] = new Integer[counts[i]];
      secondValues[i] = new Integer[counts[i]];
      payloads[i] = new Object[counts[i]];
      for (int j = 0; j < counts[i]; j++) {
        firstValues[i][j] = in.readInt(8);
        secondValues[i][j] = in.readInt(8);
        // The payload width comes from the length of the registry field whose index equals the
        // entry name, and it is read after that item's two integers.
        payloads[i][j] = in.readString(reader.getIntValue(names[i]));
      }
    }
  }
}
