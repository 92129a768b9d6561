/*
 * Consumes as many twelve-digit integers as field "04k" holds and discards them, so that field
 * must be read first; this field's own value stays null.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

class RepeatedBitsField extends Field<Integer[]> {

  final NitfFieldTable reader;
  RepeatedBitsField(NitfFieldTable reader, String i, String n, String l, Class t, int length) {
    super(i, n, l, t, length);
    this.reader = reader;
  }

  @Override
  public void read(NitfSegmentSource in) throws IOException{
    final int count = (int) reader.getField("04k").getValue();

    for(int i =0 ; i< count; i++){
      in.readInt(12);// repeated bits
    }
  }
}
