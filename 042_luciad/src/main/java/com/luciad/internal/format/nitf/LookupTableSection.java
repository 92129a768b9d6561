/*
 * Skips over lookup tables, each made of a name, an element width and an element count followed by
 * that many strings of that width. Nothing is kept, so value reads return null.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

class LookupTableSection extends ReaderBackedSection {

  final NitfFieldTable reader;

  LookupTableSection(NitfFieldTable reader) {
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
    int nlut = in.readInt(3);
    for (int i = 0; i < nlut; i++) {
      String lutn = in.readString(25);
      int nelut = in.readInt(3);
      int nluto = in.readInt(4);
      for (int j = 0; j < nluto; j++) {
        String lutd = in.readString(nelut);
      }
    }
  }
}
