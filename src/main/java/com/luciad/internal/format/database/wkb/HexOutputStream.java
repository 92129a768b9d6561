package com.luciad.internal.format.database.wkb;

import com.luciad.internal.io.TLinHexCodec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class translates a binary input into hex output.
 */
class HexOutputStream extends FilterOutputStream {

  public HexOutputStream(OutputStream aOut) {
    super(aOut);
  }

  @Override
  public void write(int aByte) throws IOException {
    // Each incoming byte is handed to the codec as hex text, so the wrapped stream receives more
    // characters than bytes were written.
    TLinHexCodec.writeHex(aByte, out);
  }
}
