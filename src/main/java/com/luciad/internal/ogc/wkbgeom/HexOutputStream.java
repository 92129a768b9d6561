package com.luciad.internal.ogc.wkbgeom;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This is an output stream to write to which writes bytes as hex values
 */
class HexOutputStream extends FilterOutputStream {
  public HexOutputStream(OutputStream aOutputStream){
    super(aOutputStream);
  }

  @Override
  public void write(int oneByte) throws IOException {
    HexCodec.writeHex(oneByte, out);
  }
}
