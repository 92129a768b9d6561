/*
 * Skips the group 15 additional-parameter block of a segment source and discards every entry, so
 * no values are exposed.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

class AdditionalParameters extends ReaderBackedSection {
  final SensorModelFields table;

  AdditionalParameters(SensorModelFields table) {
    super(table);
    this.table = table;
  }

  @Override
  protected Object[] createValues() {
    return new Object[0];
  }

  @Override
  public void read(NitfSegmentSource source) throws IOException {
    int numberOfParameters = source.readInt(3);
    for (int i = 0; i < numberOfParameters; i++) {
      source.readString(25);
      // The 3-character size read just before sets how many characters follow, so a size of "012"
      // skips 12 more.
      source.readString(source.readInt(3));
    }
  }
}
