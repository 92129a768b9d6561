/*
 * Consumes a counted list of fixed-width entries, two strings of eleven characters and one of ten
 * each. Nothing is kept, so every value read through this section returns null.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

class LookupHeaderSection extends ReaderBackedSection {

  final NitfFieldTable reader;

  LookupHeaderSection(NitfFieldTable reader) {
    super(reader);
    this.reader = reader;
  }

  @Override
  protected Object[] createValues() {
    return new Object[0];
  }

  // entries are read to advance the stream; no values are kept
  @Override
  public void read(NitfSegmentSource in) throws IOException{
    int nluts = in.readInt(3);

    for (int i = 0; i < nluts; i++) {
      String luts1 = in.readString(11);
      String luts2 = in.readString(11);
      String nsublut = in.readString(10);
    }
  }
}
