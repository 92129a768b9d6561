/*
 * Skips the group 14 uncertainty block: a 3-character count, then a 6-character index and a
 * 10-character value per entry, all discarded, so 2 entries take 32 characters.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

class UncertaintySets extends ReaderBackedSection {
  final SensorModelFields table;

  UncertaintySets(SensorModelFields table) {
    super(table);
    this.table = table;
  }

  @Override
  protected Object[] createValues() {
    return new Object[0];
  }

  @Override
  public void read(NitfSegmentSource source) throws IOException {
    int nValues = source.readInt(3);
    for (int i = 0; i < nValues; i++) {
      source.readString(6);
      source.readString(10);
    }
  }
}
